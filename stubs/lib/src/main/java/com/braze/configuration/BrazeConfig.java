// Stand-in for the Braze SDK's com.braze.configuration.BrazeConfig: which device fields may be sent.
// Nothing is sent anywhere here; Braze.configure logs it.
package com.braze.configuration;

import com.appboy.enums.DeviceKey;

import java.util.EnumSet;

public class BrazeConfig {

    private final boolean deviceObjectAllowlistEnabled;
    private final EnumSet<DeviceKey> deviceObjectAllowlist;

    private BrazeConfig(Builder builder) {
        this.deviceObjectAllowlistEnabled = builder.deviceObjectAllowlistEnabled;
        this.deviceObjectAllowlist = builder.deviceObjectAllowlist;
    }

    @Override
    public String toString() {
        return "BrazeConfig{deviceObjectAllowlistEnabled=" + deviceObjectAllowlistEnabled
                + ", deviceObjectAllowlist=" + deviceObjectAllowlist + "}";
    }

    /**
     * Only the device allowlist settings exist in this stub's builder, unlike the Braze SDK's,
     * which also takes settings such as the API key.
     */
    public static class Builder {
        private boolean deviceObjectAllowlistEnabled;
        private EnumSet<DeviceKey> deviceObjectAllowlist = EnumSet.noneOf(DeviceKey.class);

        public Builder setDeviceObjectAllowlistEnabled(boolean enabled) {
            this.deviceObjectAllowlistEnabled = enabled;
            return this;
        }

        public Builder setDeviceObjectAllowlist(EnumSet<DeviceKey> allowlist) {
            this.deviceObjectAllowlist = EnumSet.copyOf(allowlist);
            return this;
        }

        public BrazeConfig build() {
            return new BrazeConfig(this);
        }
    }
}
