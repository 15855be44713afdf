/*
 * Holds a user id and a custom data string, built through the nested Builder. Callers chain the
 * setters and then call build, which copies the builder's current values into a new instance. Both
 * values start as the Builder's defaults if they are never set.
 */
package com.jalnenor.ads.rewarded;

public class ServerSideVerificationOptions {
    private final String userId;
    private final String customData;

    /**
     * The builder's fields are read at this moment, so later setter calls on the same builder do
     * not change this instance.
     */
    public ServerSideVerificationOptions(Builder builder, VerificationOptionsMarker marker) {
        this.userId = builder.userId;
        this.customData = builder.customData;
    }

    public String getCustomData() {
        return this.customData;
    }

    public String getUserId() {
        return this.userId;
    }

    public static final class Builder {
        private String userId = "";
        private String customData = "";

        public Builder setUserId(String userId) {
            // The value is stored as given, so a null passed here replaces the default.
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this, null);
        }
    }
}
