/*
 * Container element that adds a padding value read from JSON and dispatches itself to
 * ZendeLin.visitCarousel when executed.
 */
package app.layout;

import app.action.BaseElement;
import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

public class PaddedContainer extends ContainerElement {

    public int padding;

    public PaddedContainer(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // Falls back to 0 when the key is absent or its value cannot be read as a number.
        padding = jsonObject.optInt("padding", 0);
    }

    @Override
    public void execute(ZendeLin zendeLin) {
        zendeLin.visitCarousel(this);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Appends each child's own toString between "Elements[" and "]".
        stringBuilder.append(PaddedContainer.class.getSimpleName() + "{\n");
        stringBuilder.append("Elements[\n");
        if (elements != null) {
            for (BaseElement e : elements) {
                stringBuilder.append(e.toString());
            }
        }
        return stringBuilder.append("]\n").append("}\n").toString();
    }

}
