// Stand-in for com.google.android.gms.ads.AdError (AdMob 19.x).
package com.google.android.gms.ads;

public class AdError {

    public AdError(int code, String message, String domain) {
    }
}
