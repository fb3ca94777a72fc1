/*
 * Describes a horizontal or vertical row of children with optional border settings and a per-child
 * percentage split, all read from JSON. The parent constructor parses the children first, so
 * parsePercentages can compare its entries with the child count and pad the shares toward 100.
 * execute hands the element to ZendeLin.visitLayout.
 */
package app.layout;

import app.action.BaseElement;
import zendelin.ZendeLin;
import logger.StructuredContentLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutElement extends ContainerElement {

    public boolean vertical;
    public String border = "";
    public boolean borderLine = true;
    public List<Integer> percentages = new ArrayList<>();

    public LayoutElement(String type, boolean isVertical) {
        super(type);
        vertical = isVertical;
    }

    public LayoutElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // Any type other than exactly "vertical" gives a horizontal layout.
        vertical = type.equals("vertical");
        // Failures in these optional fields are logged and swallowed, so the element is still
        // built with the defaults or with whatever was read before the failure. A missing children
        // array, thrown by the parent constructor, still escapes.
        try {
            if (jsonObject.has("border")) {
                border = jsonObject.getString("border");
            }
            if (jsonObject.has("borderLine")) {
                borderLine = jsonObject.getBoolean("borderLine");
            }
            if (jsonObject.has("percentages")) {
                parsePercentages(jsonObject);
            }
        } catch (Exception e) {
            StructuredContentLogger.INSTANCE.error("LayoutElement", "Failed to parse layout element " + e);
        }
    }

    public final void parsePercentages(JSONObject jsonObject) throws JSONException {

        JSONArray percentagesArray = jsonObject.getJSONArray("percentages");
        if (percentagesArray.length() > 0) {
            int total = 0;
            for (int i = 0; i < percentagesArray.length(); i++) {
                // Each entry must be held as an Integer. Any other number type throws
                // ClassCastException, which the constructor logs, and the entries added so far are
                // kept.
                int percent = (int) percentagesArray.get(i);
                percentages.add(percent);
                total += percent;
            }

            // Take three children and [40]: remain is 60 and specify is 2, so 30 and 30 are
            // appended. Integer division drops remainders, so [50] with four children appends 16
            // three times, which sums to 98. When there are more entries than children, specify is
            // negative and nothing is appended.
            if ((total < 100) && (elements.size() != percentages.size())) {
                // Not all elements specified a percentage.
                // Equally distribute the remaining among the unspecified elements.
                int remain = 100 - total;
                int specify = elements.size() - percentages.size();
                for (int i = 0; i < specify; i++) {
                    percentages.add(remain / specify);
                }

            } else if (total < 100) {
                // Add the remaining to the last percentage
                int lastPercentage = percentages.get(percentages.size() - 1);
                // This branch is reached when the counts match, so [30, 50] for two children
                // becomes [30, 70]. A total of 100 or more is left unchanged.
                percentages.set(percentages.size() - 1, lastPercentage + (100 - total));
            }

        }
    }

    @Override
    public void execute(ZendeLin zendeLin) {
        zendeLin.visitLayout(this);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(LayoutElement.class.getSimpleName() + "{\n");
        stringBuilder.append("Elements[\n");
        if (elements != null) {
            for (BaseElement e : elements) {
                stringBuilder.append(e.toString());
            }
        }
        return stringBuilder.append("]\n").append("}\n").toString();
    }

}
