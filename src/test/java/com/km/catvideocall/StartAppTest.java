/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, then builds it with that intent. The test checks that the promo banner at adViewBottom
 * lists six entries in order, each name beside its icon as the left compound drawable.
 * PromoAds.showPromoBanner adds one TextView per counted entry, so the child count equals the
 * count passed to it. A line is printed once the screen is up.
 */
package com.km.catvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's launcher activity, found through the package manager; the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensMainScreenWithPromoEntriesAndBackClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName on the intent's component, narrowed to Activity, builds whichever activity
        // the manifest marks as launcher.
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        LinearLayout promos = main.findViewById(R.id.adViewBottom);
        String[] names = {"Dog In Phone", "Lion In Phone", "Snake In Phone", "Talking Pony", "Talking Mermaid", "Talking Elephant"};
        int[] icons = {R.drawable.dogprank, R.drawable.lionprank, R.drawable.snakeprank, R.drawable.pony, R.drawable.mermaid, R.drawable.elephant};
        assertEquals(names.length, promos.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView entry = (TextView) promos.getChildAt(i);
            assertEquals(names[i], entry.getText().toString());
            // Index 0 of getCompoundDrawables is the left drawable that
            // setCompoundDrawablesWithIntrinsicBounds set, and the shadow records which resource
            // it came from.
            assertEquals(icons[i], shadowOf(entry.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        // Prints the started component and the entry count to standard output, as a visible sign
        // that the app came up.
        System.out.println("Main screen up: " + main.getComponentName().flattenToShortString() + ", "
                + promos.getChildCount() + " promo entries");

        // No exit ad is ever ready, so back closes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
