// Stand-in for the ad service's promo banner, which is not rebuilt here: it lists the first
// entries of the parallel arrays, each name beside its icon.
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromoAds {

    public static void showPromoBanner(Application application, LinearLayout layout, int count, String[] ids,
                                       String[] names, String[] packages, Integer[] resIds) {
        for (int i = 0; i < count; i++) {
            TextView entry = new TextView(application);
            entry.setText(names[i]);
            entry.setCompoundDrawablesWithIntrinsicBounds(resIds[i], 0, 0, 0);
            layout.addView(entry);
        }
    }
}
