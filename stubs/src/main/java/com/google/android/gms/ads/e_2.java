/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

/** The ad request under its short name. */
public class e_2 {

    public static class a_2 {
        public a_2 c(String testDeviceId) {
            return this;
        }

        public e_2 d() {
            return new e_2();
        }
    }
}
