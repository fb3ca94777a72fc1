/*
 * Holds forms by id in a HashMap and marks them submitted. getForm returns the stored form or null
 * for an unknown id; submitForm records the submission id and sets status SUBMITTED on a known
 * form, and only logs when the id is absent. The map is public and nothing in this class adds
 * entries to it.
 */
package com.evdedex.messaging.model;

import java.util.HashMap;
import java.util.Map;

import app.logging.EvdeDex;
import tasks.LogUtil;

public class FormsManager {

    public Map<String, Form> forms;

    public FormsManager() {
        forms = new HashMap<>();
    }

    public Form getForm(String formId) {
        EvdeDex.logDebugFallback(TAG, "form get with id: " + formId + " map size: " + forms.size());
        if (forms != null && forms.containsKey(formId)) {
            return forms.get(formId);
        }
        return null;
    }

    public void submitForm(String formId, String submissionId) {
        if (forms != null && forms.containsKey(formId)) {
            Form currentForm = forms.get(formId);
            currentForm.mSubmissionId = submissionId;
            currentForm.setFormStatus(Form.FormStatus.SUBMITTED);
        } else {
            LogUtil.logMessage("form with id: ", formId, " could not be found in map ", TAG);
        }
        EvdeDex.logDebugFallback(TAG, "form update2 with id: " + formId + " map size: " + forms.size());
    }

    private static final String TAG = "FormsManager";
}
