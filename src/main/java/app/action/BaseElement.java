/*
 * Base of actionable elements: holds a type string, a parent link and four flags that default to
 * true, while subclasses supply toString and execute against a ZendeLin visitor.
 */
package app.action;

import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseElement {

    public String type;
    
    public boolean enabled = true;
    public boolean showTooltip = true;
    public boolean logged = true;
    public boolean trackable = true;    
    public BaseElement parent;

    @Override
    public abstract String toString();
    public abstract void execute(ZendeLin visitor);

    public BaseElement(String type) {
        this.type = type;        
    }        

    public BaseElement(JSONObject json) throws JSONException {
        // getString throws JSONException when "type" is missing, so construction from JSON fails
        // in that case.
        this.type = json.getString("type");        
    }


    public void setFlags(boolean enabled, boolean showTooltip, boolean logged, boolean trackable) {
        this.enabled = enabled;
        this.showTooltip = showTooltip;
        this.logged = logged;
        this.trackable = trackable;
    }

}
