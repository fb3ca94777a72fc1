/*
 * Gson exclusion strategy that drops every field annotated SecureField and never skips a whole
 * class, used to build filtered JSON without those fields.
 */
package syvania.beans;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

class SecureFieldExclusionStrategy implements ExclusionStrategy {

    public SecureFieldExclusionStrategy() {
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes attributes) {
        return (attributes.getAnnotation(SecureField.class) != null);
    }

}
