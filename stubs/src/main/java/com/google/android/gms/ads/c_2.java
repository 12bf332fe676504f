/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

/** The ad listener under its short name; never fired. */
public abstract class c_2 {
    public void g(int errorCode) {
    }
}
