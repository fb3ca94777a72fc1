/*
 * Visitor over structured-content elements, with one method per element kind. Code walking a
 * content tree calls the method that matches each element. The implementation decides what that
 * element turns into.
 */
package zendelin;

import app.layout.LayoutElement;
import app.layout.PaddedContainer;
import app.layout.RepliesContainer;

import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TitledElement;

public interface ZendeLin {

    public void visitMap(MapElement element);

    public void visitLayout(LayoutElement element);

    public void visitImage(ImageElement element);
    /**
     * Padded containers are dispatched here, and replies containers through visitQuickReplies, so
     * layout containers that play those roles reach their own methods.
     */
    public void visitCarousel(PaddedContainer element);
    public void visitText(TextElement element);
    public void visitQuickReplies(RepliesContainer element);
    public void visitTitled(TitledElement element);
    
}
