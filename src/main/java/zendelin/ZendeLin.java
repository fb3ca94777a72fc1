package zendelin;

import app.layout.LayoutElement;
import app.layout.PaddedContainer;
import app.layout.RepliesContainer;

import com.evdedex.lp_structured_content.data.model.elements.basic.a_2;
import com.evdedex.lp_structured_content.data.model.elements.basic.b_2;
import com.evdedex.lp_structured_content.data.model.elements.basic.c_2;
import com.evdedex.lp_structured_content.data.model.elements.basic.d_2;

/**
 * Each element type has its own visit method, so a new element type needs a method here and in
 * every implementer.
 */
public interface ZendeLin {

    public void visitVideo(c_2 v);

    public void visitList(LayoutElement m);

    public void visitImage(a_2 i);
    public void visitButton(PaddedContainer l );
    public void visitText(b_2 l );
    public void visitTable(RepliesContainer c );
    public void visitDivider(d_2 d );
    
}
