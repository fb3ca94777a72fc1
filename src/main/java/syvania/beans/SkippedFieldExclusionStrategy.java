/*
 * Exclusion depends only on the field's annotation; shouldSkipClass always answers false, so whole
 * types are never dropped.
 */
package syvania.beans;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves out the fields marked with SkippedField.
 */
public class SkippedFieldExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes attributes) {
        // SkippedField has runtime retention, which Gson needs to see it here.
        return attributes.getAnnotation(SkippedField.class) != null;
    }
}
