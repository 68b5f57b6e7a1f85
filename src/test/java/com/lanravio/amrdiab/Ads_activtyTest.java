/*
 * Robolectric tests of Ads_activty: the point count it shows, the five points a watched video
 * adds, that nothing is added when the screen is gone before loading ends, and the disabled video
 * at ten points.
 */
package com.lanravio.amrdiab;

import static com.lanravio.amrdiab.QuizServer.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Ads_activtyTest {

    /**
     * The points are stored before the screen opens, so the activity reads them while it is
     * created.
     */
    static Ads_activty openWithPoints(int points) {
        RuntimeEnvironment.getApplication().getSharedPreferences("point", Context.MODE_PRIVATE)
                .edit().putInt("point", points).commit();
        return openFromHome(Ads_activty.class, "نقاط مجانية");
    }

    @Test
    public void watchedVideoAddsFivePoints() {
        Ads_activty ads = openWithPoints(7);
        assertEquals("7", ads.point_text.getText().toString());
        ads.but_video.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // Running the queued main-looper work ends the loading: 7 stored points plus 5 give 12,
        // which are saved and shown, and the button is no longer clickable.
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
        assertEquals(12, ads.getSharedPreferences("point", Context.MODE_PRIVATE).getInt("point", 0));
        assertEquals("12", ads.point_text.getText().toString());
        assertFalse(ads.but_video.isClickable());
        assertEquals("تم الحصول على خمس نقاط اضافيه", ads.hint_text_done.getText().toString());
    }

    @Test
    public void leavingWhileTheVideoLoadsShowsNoVideo() {
        ActivityController<Ads_activty> screen = Robolectric.buildActivity(Ads_activty.class).setup();
        screen.get().but_video.performClick();
        // The activity is destroyed before the looper runs the pending work, so that work must add
        // no points.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.get().getSharedPreferences("point", Context.MODE_PRIVATE).getInt("point", 0));
    }

    @Test
    public void tenPointsDisableTheVideo() {
        Ads_activty ads = openWithPoints(10);
        assertFalse(ads.but_video.isClickable());
        // At ten points the button starts disabled and the hint is red.
        assertEquals(Color.RED, ads.hint_text.getCurrentTextColor());
    }
}
