// Stand-in for the ad service's client, which is not rebuilt here: no ad is ever ready and the
// show calls do nothing.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static void initialize(Application application) {
    }

    public static boolean hasExitAd(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }
}
