/*
 * Container whose children come from the JSON "replies" array instead of "elements". Its row size
 * defaults to 5, and it dispatches to ZendeLin.visitQuickReplies.
 */
package app.layout;

import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

public class RepliesContainer extends ContainerElement {

    public int itemsPerRow;

    public RepliesContainer(JSONObject jsonObject) throws JSONException {
        super(jsonObject, "replies");
        itemsPerRow = jsonObject.optInt("itemsPerRow", 5);
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public void execute(ZendeLin zendeLin) {
        zendeLin.visitQuickReplies(this);
    }

}
