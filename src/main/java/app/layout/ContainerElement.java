/*
 * Base for layout elements that own a list of children. The JSON constructor sends each object in
 * a named array through ElementFactory and keeps the non-null results as children, with their
 * parent set to this container.
 */
package app.layout;

import android.text.TextUtils;

import app.action.BaseElement;
import app.action.TooltipAction;

import factory.ElementFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContainerElement extends TooltipAction {

    public List<BaseElement> elements;
    /**
     * Defaults to "elements". The JSON constructor replaces it only when it is passed a non-empty
     * items key.
     */
    public String elementsKey = "elements";

    public ContainerElement(String type) {
        super(type);
        elements = new ArrayList<>();
    }

    public ContainerElement(JSONObject jsonObject, String itemsKey) throws JSONException {
        super(jsonObject);
        if (!TextUtils.isEmpty(itemsKey)) {
            elementsKey = itemsKey;
        }

        elements = new ArrayList<>();
        // getJSONArray throws JSONException when the key is absent, so a container without its
        // array is not built.
        JSONArray elementsArray = jsonObject.getJSONArray(elementsKey);
        for(int i = 0; i < elementsArray.length(); i++) {
            JSONObject element = elementsArray.getJSONObject(i);
            BaseElement parsed = ElementFactory.instance.parse(element);
            if (parsed != null) {
                parsed.parent = this;
            }
            if (parsed != null) {
                elements.add(parsed);
            }
        }
    }

    public ContainerElement(JSONObject jsonObject) throws JSONException {
        this(jsonObject, null);
    }

}
