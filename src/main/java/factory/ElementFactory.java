package factory;

import app.action.BaseElement;
import app.layout.LayoutElement;
import app.layout.PaddedContainer;
import app.layout.RepliesContainer;

import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TitledElement;

import logger.StructuredContentLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the element of a structured content JSON object by its "type": vertical and horizontal
 * layouts, a carousel, quick replies, text, button, image and map. Containers parse their
 * children through here, so parsing the root builds the whole tree.
 */
public final class ElementFactory {

    public static final ElementFactory instance = new ElementFactory();

    /**
     * The element, or null for a type that is not known (its container drops it). A known type
     * missing a field it needs throws JSONException.
     */
    public BaseElement parse(JSONObject element) throws JSONException {
        String type = element.getString("type");
        switch (type) {
            case "vertical":
            case "horizontal":
                return new LayoutElement(element);
            case "carousel":
                return new PaddedContainer(element);
            case "quickReplies":
                return new RepliesContainer(element);
            case "text":
                return new TextElement(element);
            case "button":
                return new TitledElement(element);
            case "image":
                return new ImageElement(element);
            case "map":
                return new MapElement(element);
            default:
                StructuredContentLogger.INSTANCE.warning("ElementFactory", "parse: unknown element type " + type);
                return null;
        }
    }
}
