/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, this one has no getCode, getMessage or getDomain.
 */
public class AdError {
}
