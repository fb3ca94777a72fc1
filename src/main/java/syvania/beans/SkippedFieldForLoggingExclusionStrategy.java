/*
 * Gson exclusion strategy for log output. It skips any value whose class is SecurityHeader and any
 * field annotated SkippedForLoggingField, and writes a debug message each time it excludes one.
 */
package syvania.beans;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkippedFieldForLoggingExclusionStrategy implements ExclusionStrategy {

    private static final Logger logger = LoggerFactory.getLogger(SkippedFieldForLoggingExclusionStrategy.class);

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // The identity comparison matches SecurityHeader exactly, so this check would not skip a
        // subclass.
        if (SecurityHeader.class == clazz) {
            logger.debug("Excluding class " + clazz.getName());
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes attributes) {
        if (attributes.getAnnotation(SkippedForLoggingField.class) != null) {
            logger.debug("Excluding field " + attributes.getName());
            return true;
        }
        return false;
    }

}
