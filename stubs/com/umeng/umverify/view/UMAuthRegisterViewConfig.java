package com.umeng.umverify.view;

/**
 * Stand-in for Umeng's carrier one-key sign-in SDK (not available here): a custom view to add to
 * the auth page; it only keeps the values it is built with.
 */
public class UMAuthRegisterViewConfig {

    private int rootViewId;

    public static class Builder {
        private final UMAuthRegisterViewConfig config = new UMAuthRegisterViewConfig();

        public Builder setRootViewId(int rootViewId) {
            config.rootViewId = rootViewId;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return config;
        }
    }
}
