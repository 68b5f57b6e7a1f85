/*
 * Runs a rewarded-video screen that grants 5 points, stored under the "point" key of the "point"
 * preferences file. onCreate reads the balance, shows it, and disables the watch button when the
 * balance is 10 or more. The button handler showads opens a modal progress dialog and requests an
 * ad. The listener callbacks close that dialog and show the ad once it is loaded; on reward they
 * save the new balance and lock the button again.
 */
package com.lanravio.amrdiab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Ads_activty extends AppCompatActivity implements RewardedVideoAdListener{
    Button but_video ;
    private RewardedVideoAd mAd;
    TextView point_text ,hint_text,hint_text_done ,point_t;
    SharedPreferences sharedPreferences ;
     /**
      * Cached copy of the stored balance; onRewarded adds to this value rather than re-reading the
      * preferences before the write.
      */
     int point_pref ;
    ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_activty);
        but_video = findViewById(R.id.but_video) ;
        point_text = findViewById(R.id.point_text);
        hint_text = findViewById(R.id.hint_text);
        hint_text_done = findViewById(R.id.hint_text_done);
        point_t = findViewById(R.id.point_t);
        Typeface font = Typeface.createFromAsset(getAssets(), "asmaa.otf");
        hint_text.setTypeface(font);
        hint_text_done.setTypeface(font);
        point_t.setTypeface(font);

        // The activity is both the ad's context and its listener, so every ad callback below lands
        // on these methods.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        sharedPreferences = getSharedPreferences("point", Context.MODE_PRIVATE);
        point_pref = sharedPreferences.getInt("point", 0);
        point_text.setText(point_pref + "");

        // A balance of 10 locks the button and 9 leaves it usable; locking sets clickable,
        // focusable and a 0.3 alpha together.
        if(point_pref >= 10){
            but_video.setClickable(false);
            but_video.setFocusable(false);
            but_video.setAlpha(0.3f);
            hint_text.setText("لا يمكنك استخدام المساعده فى حاله وجود اكتر من 10 نقاط فى رصيدك ");
            hint_text.setTextColor(Color.RED);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad instance tied to this activity before the superclass tears the
        // activity down.
        mAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Shows the ad at once if one is already loaded, then requests a new one; when that load
     * finishes later, onRewardedVideoAdLoaded performs the show.
     */
    private void loadRewardedVideoAd() {
        if (mAd.isLoaded()) {
            mAd.show();
        }

        mAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        if (mAd.isLoaded()) {
            mAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // progress_dialog is created only in showads, so these callbacks rely on the button having
        // been pressed first.
        progress_dialog.dismiss();
        if (mAd.isLoaded()) {
            mAd.show();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        progress_dialog.dismiss();
    }

    @Override
    public void onRewardedVideoStarted() {
     progress_dialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        hint_text.setText("للحصول على الخمس نقاط تحتاج الى مشاهده الاعلان كامل   \n شاهد الان");
        hint_text.setTextColor(Color.RED);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        progress_dialog.dismiss();
        SharedPreferences.Editor ed_point = sharedPreferences.edit();
        // Adds 5 to the cached balance and commits synchronously, so the re-read below sees it;
        // for example 7 becomes 12, which also trips the 10-point lock in onCreate on the next
        // visit.
        ed_point.putInt("point", point_pref + 5);
        ed_point.commit();
        point_pref = sharedPreferences.getInt("point", 0);
        point_text.setText(point_pref + "");
        but_video.setClickable(false);
        but_video.setFocusable(false);
        but_video.setAlpha(0.3f);
        hint_text.setVisibility(View.GONE);
        hint_text_done.setText("تم الحصول على خمس نقاط اضافيه");
        hint_text_done.setTextColor(Color.GREEN);

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        progress_dialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        progress_dialog.dismiss();
        Toast.makeText(Ads_activty.this," Video Ad Failed To Load",Toast.LENGTH_SHORT).show();
    }

    public void showads(View view) {
        // A fresh non-cancelable dialog is created on each press and stays up until a load, open,
        // start, reward, leave or failure callback dismisses it.
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage("Loading Video");
        progress_dialog.setCancelable(false);
        progress_dialog.show();
        loadRewardedVideoAd();
    }

}
