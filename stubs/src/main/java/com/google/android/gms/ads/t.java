/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

/** The video controller under its short name. */
public abstract class t {

    /** Whether the ad has video. */
    public abstract boolean a();

    public abstract void b(a_2 callbacks);

    public abstract static class a_2 {
        public void a() {
        }
    }
}
