package app.model.action;

import org.json.JSONException;
import org.json.JSONObject;

import zendelin.ZendeLin;

/**
 * A datePicker or scheduleSlotList action: the action's JSON (class, title, minDate, maxDate,
 * dateFormat) is kept whole for the date picker that a click opens.
 */
public class ScheduleAction extends JsonAction {
    public JSONObject json;

    public ScheduleAction(JSONObject json) throws JSONException {
        super(json);
        this.json = json;
    }

    @Override
    public String toString() {
        return ScheduleAction.class.getSimpleName() + "(\n";
    }

    @Override
    public void execute(ZendeLin visitor) {}
}
