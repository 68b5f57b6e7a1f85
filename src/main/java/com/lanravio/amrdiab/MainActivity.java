/*
 * Home screen that routes button presses to the puzzle, question, listen, complete and
 * rewarded-video screens, and shows the signed-in player's score and ranks. getdata reads a player
 * id from the "login" preferences. A nonzero id starts an asynchronous Retrofit request whose
 * callback fills the score views, while 0 hides the score panel. An interstitial ad is requested
 * on back press and shown from its load listener.
 */
package com.lanravio.amrdiab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.amrdiab.Games.Puzzle;
import com.lanravio.amrdiab.Games.Question;
import com.lanravio.amrdiab.Games.Sound_activity;
import com.lanravio.amrdiab.My_Model.Score_Model;
import com.lanravio.amrdiab.My_interface.APiService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {
    TextView s,ss,sss  ;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    LinearLayout user_detail ;
    TextView score_user , ask_score , complete_score , listen_score;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

       user_detail = findViewById(R.id.user_detail);



        // The request is built once and reused by every back-press load.
        adRequest  = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        s = findViewById(R.id.s);
        ss = findViewById(R.id.ss);
        sss = findViewById(R.id.sss);
        Typeface font = Typeface.createFromAsset(getAssets(), "asmaa.otf");
        s.setTypeface(font);
        ss.setTypeface(font);
        sss.setTypeface(font);

        score_user = findViewById(R.id.score_user);
        ask_score = findViewById(R.id.ask_score_user);
        complete_score = findViewById(R.id.complete_score_user);
        listen_score = findViewById(R.id.listen_score_user);

        getdata();



    }



    /**
     * Guards show() so it runs only for a loaded ad; it is called from the load listener set in
     * onBackPressed.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void puzzel(View view) {
        startActivity(new Intent(this, Puzzle.class));
    }

    public void know(View view) {
        // Delegates to setLocale, which starts the Question activity.
        setLocale("ar");

    }

    public void listen(View view) {
        Intent intent=new Intent(MainActivity.this, Sound_activity.class);
        // The "val" extra tells Sound_activity which mode to run; complete passes "complete" to
        // the same activity.
        intent.putExtra("val","listen");
        startActivity(intent);

    }
    public void setLocale(String lang) {
       Intent refresh=new Intent(this, Question.class);
        startActivity(refresh);
    }

    public void complete(View view) {
        Intent intent=new Intent(MainActivity.this, Sound_activity.class);
        intent.putExtra("val","complete");
        startActivity(intent);
    }
    public void getdata() {
        int id = 0;
        SharedPreferences login_pref = getSharedPreferences("login", MODE_PRIVATE);
        if (login_pref != null) {
            // The default of 0 doubles as "not logged in", so a stored id of 0 is treated the same
            // as no id.
            id = login_pref.getInt("id", 0);

        }
        if (id != 0) {
            user_detail.setVisibility(View.VISIBLE);
            // The player id is embedded in the base URL path, so a new Retrofit instance is built
            // on each call to getdata.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://quiz-server.example/challenge/public/index.php/api/v1/player/"+id+"/celebrity/6/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APiService service = retrofit.create(APiService.class);
            Call<Score_Model> call = service.getScore();

            // enqueue runs the request off the main thread and delivers both callbacks on it, so
            // the views can be updated directly.
            call.enqueue(new Callback<Score_Model>() {
                @Override
                public void onResponse(Call<Score_Model> call, Response<Score_Model> response) {
                    // On success the total score is shown and each rank is prefixed with "#", so
                    // rank 3 shows as "#3"; a non-success status shows a toast instead.
                    if (response.isSuccess()) {
                        Score_Model list = response.body();
                        score_user.setText(list.getTotal()+"");
                        ask_score.setText("#"+list.getAsk_rank());
                        complete_score.setText("#"+list.getComplete_rank());
                        listen_score.setText("#"+list.getSound_rank());

                    } else {
                        Toast.makeText(MainActivity.this, "Error Fetching Data", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Score_Model> call, Throwable t) {
                    // Network or parsing failures land here rather than in onResponse.
                    Toast.makeText(MainActivity.this, "Error Data", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            user_detail.setVisibility(View.GONE);

        }
    }
    @Override
    public void onBackPressed() {
        // The load is only started here; super.onBackPressed runs without waiting, and the
        // listener shows the ad whenever loading completes.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        super.onBackPressed();
    }



    public void videoads(View view) {
        startActivity(new Intent(MainActivity.this, Ads_activty.class));
    }
}
