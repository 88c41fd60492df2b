/*
 * Robolectric tests of ScheduleCatTimeActivity, the delay picker. They cover the nine delay
 * buttons and which one is highlighted, the Next button that starts SoundSelectionActivity with
 * the delay as extras, and how the picker closes. A RESULT_OK from SoundSelectionActivity is
 * expected to be passed back, so the picker finishes with RESULT_OK. Home finishes with
 * RESULT_CANCELED, the result that MainActivity does not finish on.
 */
package com.km.catvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCatTimeActivityTest {

    /**
     * All nine delay buttons; assertOnlyHighlighted walks this array, so a button left out here
     * goes unchecked.
     */
    private static final int[] BUTTONS = {R.id.sec_15, R.id.sec_30, R.id.min_1, R.id.min_2, R.id.min_3, R.id.min_5, R.id.min_10, R.id.min_15, R.id.min_30};

    private final ScheduleCatTimeActivity activity = Robolectric.buildActivity(ScheduleCatTimeActivity.class).setup().get();

    private void assertOnlyHighlighted(int highlighted) {
        for (int id : BUTTONS) {
            FloatingActionButton button = activity.findViewById(id);
            assertNotNull(button.getDrawable());
            // The highlighted button's tint must be the first color and every other button's the
            // second, so a click must also reset the previous highlight.
            assertEquals(Color.parseColor(id == highlighted ? "#FFC400" : "#311b92"), button.getBackgroundTintList().getDefaultColor());
        }
    }

    @Test
    public void opensWithTitleBackArrowLabelsAndOneMinuteHighlighted() {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        assertEquals(activity.getString(R.string.sechedule_cat_call), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertOnlyHighlighted(R.id.min_1);
    }

    @Test
    public void thirtySecondsThenNextStartsSoundSelectionAndItsOkIsHandedBack() {
        activity.findViewById(R.id.sec_30).performClick();
        assertOnlyHighlighted(R.id.sec_30);

        ViewGroup root = (ViewGroup) activity.findViewById(R.id.action_bar).getParent();
        // Next is taken as the third child of the toolbar's parent, so the test depends on that
        // layout order.
        root.getChildAt(2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SoundSelectionActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1000 is the request code the picker must match when SoundSelectionActivity's result
        // comes back.
        assertEquals(1000, started.requestCode);
        // Thirty seconds must arrive as 30000 milliseconds, plus the 0, 0, 30 split that
        // SoundSelectionActivity formats into call_delay.
        assertEquals(30000L, started.intent.getLongExtra("millis", -1));
        assertEquals(0, started.intent.getIntExtra("hours", -1));
        assertEquals(0, started.intent.getIntExtra("minutes", -1));
        assertEquals(30, started.intent.getIntExtra("seconds", -1));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void homeClosesWithCancel() {
        // Home alone, with no delay chosen, must still close, and with a cancel result.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
