// Stand-in for the ad service's listener: the ad service is not rebuilt here, so no ad opens or
// closes and nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
