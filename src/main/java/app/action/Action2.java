package app.action;

import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for actions parsed from JSON or built from a type name. The enabled, showTooltip, logged
 * and trackable flags all start true until setFlags changes them.
 */
public abstract class Action2 {

    public String type;
    
    public boolean enabled = true;
    public boolean showTooltip = true;
    public boolean logged = true;
    public boolean trackable = true;    
    public Action2 parent;

    @Override
    public abstract String toString();
    public abstract void execute(ZendeLin visitor);

    public Action2(String type) {
        this.type = type;        
    }        

    /**
     * getString throws JSONException when "type" is missing, so every JSON-built action has a
     * type.
     */
    public Action2(JSONObject json) throws JSONException {
        this.type = json.getString("type");        
    }


    public void setFlags(boolean enabled, boolean showTooltip, boolean logged, boolean trackable) {
        this.enabled = enabled;
        this.showTooltip = showTooltip;
        this.logged = logged;
        this.trackable = trackable;
    }

}
