// Stand-in for the Helpshift SDK's com.helpshift.InstallConfig: settings passed to Core.install.
package com.helpshift;

public class InstallConfig {

    private final boolean enableInAppNotification;
    private final boolean enableInboxPolling;
    private final boolean enableLogging;
    private final String font;

    private InstallConfig(Builder builder) {
        this.enableInAppNotification = builder.enableInAppNotification;
        this.enableInboxPolling = builder.enableInboxPolling;
        this.enableLogging = builder.enableLogging;
        this.font = builder.font;
    }

    @Override
    public String toString() {
        return "InstallConfig{inAppNotification=" + enableInAppNotification + ", inboxPolling=" + enableInboxPolling
                + ", logging=" + enableLogging + ", font=" + font + "}";
    }

    public static class Builder {
        private boolean enableInAppNotification;
        private boolean enableInboxPolling;
        private boolean enableLogging;
        private String font;

        public Builder setEnableInAppNotification(boolean enable) {
            this.enableInAppNotification = enable;
            return this;
        }

        public Builder setEnableInboxPolling(boolean enable) {
            this.enableInboxPolling = enable;
            return this;
        }

        public Builder setEnableLogging(boolean enable) {
            this.enableLogging = enable;
            return this;
        }

        public Builder setFont(String fontPath) {
            this.font = fontPath;
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig(this);
        }
    }
}
