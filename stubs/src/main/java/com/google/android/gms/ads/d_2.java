/* Plain stand-in for Google's AdMob SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j_2;

/** The native ad loader under its short name: a load never delivers an ad. */
public class d_2 {

    public void b(e_2 request) {
    }

    public static class a_2 {
        public a_2(Context context, String adUnitId) {
        }

        public a_2 e(j_2.a_2 listener) {
            return this;
        }

        public a_2 f(c_2 listener) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
