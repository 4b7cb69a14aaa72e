// Stand-in for the Tencent face-verification SDK (com.tencent.authsdk): the verification settings.
package com.tencent.authsdk;

public class AuthConfig {
    private final String appId;
    private final String packageName;

    private AuthConfig(Builder builder) {
        this.appId = builder.appId;
        this.packageName = builder.packageName;
    }

    public static class Builder {
        private final String appId;
        private final String packageName;

        public Builder(String appId, String packageName) {
            this.appId = appId;
            this.packageName = packageName;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
