// Stand-in for the TopOn SDK's debugger config: the network firm id whose test ads are asked for.
package com.anythink.core.api;

public class ATDebuggerConfig {

    public final int networkFirmId;

    private ATDebuggerConfig(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public static class Builder {
        private final int networkFirmId;

        public Builder(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig(networkFirmId);
        }
    }
}
