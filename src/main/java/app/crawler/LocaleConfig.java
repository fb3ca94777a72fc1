/*
 * A lazily created, shared holder for locale settings. getLocaleString returns the override when
 * it is non-empty; otherwise it joins language and country with "-", so "en" and "US" give
 * "en-US".
 */
package app.crawler;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleConfig {

    public static LocaleConfig instance;

    public Locale locale;
    public String language;
    public String country;
    public String localeOverride;

    public static LocaleConfig getInstance() {
        if (instance == null) {
            instance = new LocaleConfig();
        }
        return instance;
    }

    public String getLocaleString() {
        if (!TextUtils.isEmpty(this.localeOverride)) {
            return this.localeOverride;
        }
        return this.language + '-' + this.country;
    }
}
