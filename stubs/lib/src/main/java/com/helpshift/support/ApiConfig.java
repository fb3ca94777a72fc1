// Stand-in for the Helpshift SDK's com.helpshift.support.ApiConfig: how a help screen is shown.
package com.helpshift.support;

/**
 * Keeps only contact-us and full privacy; the public builder also offers others, like
 * setRequireEmail.
 */
public class ApiConfig {

    final SupportInternal.EnableContactUs enableContactUs;
    final boolean enableFullPrivacy;

    private ApiConfig(Builder builder) {
        this.enableContactUs = builder.enableContactUs;
        this.enableFullPrivacy = builder.enableFullPrivacy;
    }

    public static class Builder {
        private SupportInternal.EnableContactUs enableContactUs = SupportInternal.EnableContactUs.ALWAYS;
        private boolean enableFullPrivacy;

        public Builder setEnableContactUs(SupportInternal.EnableContactUs enableContactUs) {
            this.enableContactUs = enableContactUs;
            return this;
        }

        public Builder setEnableFullPrivacy(boolean enableFullPrivacy) {
            this.enableFullPrivacy = enableFullPrivacy;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
