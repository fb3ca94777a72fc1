package zendelin;

import app.layout.LayoutElement;
import app.layout.PaddedContainer;
import app.layout.RepliesContainer;

import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TitledElement;

/**
 * Each element type has its own visit method, so a new element type needs a method here and in
 * every implementer.
 */
public interface ZendeLin {

    public void visitMap(MapElement v);

    public void visitLayout(LayoutElement m);

    public void visitImage(ImageElement i);
    public void visitCarousel(PaddedContainer l );
    public void visitText(TextElement l );
    public void visitQuickReplies(RepliesContainer c );
    public void visitTitled(TitledElement d );
    
}
