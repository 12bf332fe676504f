/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder c(String testDeviceId) {
            return this;
        }

        public Builder addTestDevice(String testDeviceId) {
            return c(testDeviceId);
        }

        public AdRequest d() {
            return new AdRequest();
        }

        public AdRequest build() {
            return d();
        }
    }
}
