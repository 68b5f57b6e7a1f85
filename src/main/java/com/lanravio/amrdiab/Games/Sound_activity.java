/*
 * Runs a music quiz screen in one of two modes, chosen by the "val" intent extra: "listen" asks
 * for the song name and "complete" asks for the missing lyric. For the saved level it fetches a
 * question list over Retrofit and takes the entry at that index. It turns that entry's answer text
 * into rows of empty answer slots plus 21 shuffled letter tiles. Tapping play prepares the clip on
 * a worker thread through one shared MediaPlayer and starts a timer, and letter tiles other than a
 * space can only be placed once that timer has run. A correct answer adds a point, a time-based
 * score and one level to SharedPreferences, reports them to the server and then fetches the next
 * question, while points can also buy a skip forward or back.
 */
package com.lanravio.amrdiab.Games;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.amrdiab.MainActivity;
import com.lanravio.amrdiab.My_Model.Ask;
import com.lanravio.amrdiab.My_Model.CompleteModel;
import com.lanravio.amrdiab.My_Model.Sound;
import com.lanravio.amrdiab.My_interface.APiService;
import com.lanravio.amrdiab.R;
import com.lanravio.amrdiab.other.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the play/pause click, seek-bar touch, completion and buffering callbacks itself;
 * initView registers it on the button, the seek bar and the player.
 */
public class Sound_activity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Three rows each: answer_line holds the answer slots and letter_line the 21 letter tiles,
     * seven per row; both are bound in initViews, which must run before any board is built.
     */
    LinearLayout[] answer_line, letter_line;
    /**
     * Total number of letter tiles; shorter answers are padded with random letters up to this
     * count, while for longer answers only this many of their shuffled letters become tiles.
     */
    static final int letters_count = 21;
    /**
     * Set in generateAnswerButtons before any slot is added, because addAnswerButton uses both to
     * size every slot.
     */
    int words_in_answer, max_answer_line_length;
    /**
     * Indexed by 1-based slot position, each entry holds the (row, column) of the letter tile
     * whose letter sits in that slot, so tapping the slot can bring back the right tile.
     */
    ArrayList<Point> link_list;
    /**
     * Per slot position; a true entry stops the slot's letter from being sent back to its tile.
     */
    ArrayList<Boolean> tip_list;
    /**
     * Count of filled answer slots; non-space tile taps stop filling once it reaches the answer
     * length without underscores.
     */
    int letters_in_answer = 0;
    Toast check_toast, tip_toast;
    LinearLayout main_layout;
    int cur_string = 0;
    /**
     * Most slots one answer row may take before the next word wraps to the following row.
     */
    static final int answer_line_width = 7;
    /**
     * Tile width is a seventh and height an eighth of Helper.getScreenSize().x, so seven tiles
     * span that width in one row.
     */
    Point letter_button_size = new Point((Helper.getScreenSize().x / 7), (Helper.getScreenSize().x / 8));
    int letter_button_text_size = (Helper.getScreenSize().x / 18);
    int letter_button_text_color = Color.BLACK;
    int letter_button_background_id = R.mipmap.letterr;
    Typeface letter_font;
    TextView point, title_text, level_text, score_text;
    LinearLayout linearLayout_all;
    /**
     * Point balance loaded from the "point" preferences; it is spent on level skips and grows by
     * one per solved question.
     */
    int point_pref = 1;
    Typeface font;
    /**
     * Answer text and audio URL of the current question; words in sound_name are separated by
     * underscores.
     */
    String sound_name, sound_url;
    /**
     * Game mode from the intent extra; the switches throughout use it to pick the fetch call, the
     * preferences file and the upload call.
     */
    String val;
    int answer_button_text_color = Color.BLACK;
    int answer_button_background_id = R.mipmap.letterrr;
    TextView question_text;
    private AdView mAdView;
    LinearLayout linear_progress;
    AdRequest adRequest;
    /**
     * sharedPreferences is the "point" file; pref is repointed by getdata_*, check_connection_*
     * and start_time to the current mode's file, and the back-press and skip handlers write to
     * whichever file it holds then.
     */
    SharedPreferences sharedPreferences, pref;
    /**
     * level_pref and my_level are 0-based; the screen shows level_pref + 1.
     */
    int score_pref, level_pref, my_level;
    TextView leve_ltext, timer_text;
    AVLoadingIndicatorView loading_bar_music;
    final Context context = this;
    /**
     * True while the clip is loading or playing; onClick combines it with the player position to
     * choose between load, resume and pause.
     */
    boolean playing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_activity);
        point = findViewById(R.id.point);
        title_text = findViewById(R.id.l);
        question_text = findViewById(R.id.texttttt);

        font = Typeface.createFromAsset(getAssets(), "asmaa.otf");
        letter_font = Typeface.createFromAsset(getAssets(), "font.ttf");
        title_text.setTypeface(font);
        question_text.setTypeface(font);
        // On API 17 and later, forces right-to-left layout direction through an Arabic locale by
        // updating the resources' configuration in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale("ar"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        // Initializes the Mobile Ads SDK before the banner makes its first request.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Every successful load requests another ad, so the banner keeps refreshing for as long as
        // ads keep loading.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

            }
        });

        loading_bar_music = findViewById(R.id.loading_bar_music);
        linearLayout_all = findViewById(R.id.liner_All_que);
        level_text = findViewById(R.id.level);
        timer_text = findViewById(R.id.timer);
        leve_ltext = findViewById(R.id.level);
        score_text = findViewById(R.id.score);
        linear_progress = findViewById(R.id.loading_bar_lin);
        buttonPlayPause = findViewById(R.id.ButtonTestPlayPause);
        // The extra must be "listen" or "complete": any other value fetches no question, and a
        // missing extra leaves val null, on which the switch below throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            val = bundle.getString("val");
        }

        // Only starts the fetch; the board is built later in the Retrofit callback, so initView
        // below has already created the MediaPlayer by the time the player can tap play.
        switch (val) {
            case "listen":
                check_connection_sound();
                title_text.setText("السميعة ");
                question_text.setText(" اسم الاغنية ");


                break;
            case "complete":
                check_connection_complete();
                title_text.setText("كمل كلامه ");
                question_text.setText(" كمل الاغنية");
                break;
        }


        initView();

    }

    /**
     * Playback controls and the single MediaPlayer reused for every question; handler runs the
     * seek-bar refreshes on the UI thread.
     */
    private ImageButton buttonPlayPause;
    private SeekBar seekBarProgress;
    private MediaPlayer mediaPlayer;
    private int mediaFileLengthInMilliseconds;
    private final Handler handler = new Handler();

    /**
     * Creates the player once; level changes call stop and reset, which return it to the idle
     * state so runThread can set a new data source on it.
     */
    private void initView() {
        buttonPlayPause = findViewById(R.id.ButtonTestPlayPause);
        buttonPlayPause.setOnClickListener(this);

        seekBarProgress = findViewById(R.id.SeekBarTestPlay);
        seekBarProgress.setMax(99); // It means 100% .0-99
        seekBarProgress.setOnTouchListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

    }


    /**
     * Converts the playback position into a percent of the clip: 30000 ms of 120000 ms gives 0.25
     * * 100 = 25. While the player is playing it reposts itself every second; after a pause or the
     * end of the clip the chain stops, and onClick restarts it on resume.
     */
    private void primarySeekBarProgressUpdater() {
        seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Same three-way toggle in both modes: not playing with a position under 1 ms means
        // nothing is loaded yet, so it loads the clip; a later position means paused, so it
        // resumes; everything else pauses.
        switch (val) {
            case "listen":
                if (v.getId() == R.id.ButtonTestPlayPause) {
                    if (!playing && mediaPlayer.getCurrentPosition() < 1) {
                        loading_bar_music.setVisibility(View.VISIBLE);
                        buttonPlayPause.setVisibility(View.GONE);
                        // The button stays hidden until playWhenPrepared or the error path shows
                        // it again, so the clip cannot be requested twice while it loads.
                        runThread(sound_url, "Activity_listen");
                        playing = true;

                    } else if (!playing && mediaPlayer.getCurrentPosition() > 1) {
                        mediaPlayer.start();
                        buttonPlayPause.setBackgroundResource(R.drawable.pause);

                        primarySeekBarProgressUpdater();
                        playing = true;

                    } else {
                        mediaPlayer.pause();
                        buttonPlayPause.setBackgroundResource(R.drawable.play);
                        playing = false;
                    }
                }
                break;
            case "complete":
                if (v.getId() == R.id.ButtonTestPlayPause) {
                    // Only this mode shows a toast on each tap and also runs the progress updater
                    // once right away, before preparation has finished.
                    Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();

                    if (!playing && mediaPlayer.getCurrentPosition() < 1) {
                        loading_bar_music.setVisibility(View.VISIBLE);
                        buttonPlayPause.setVisibility(View.GONE);
                        runThread(sound_url, "Activity_complete");
                        playing = true;
                        primarySeekBarProgressUpdater();

                    } else if (!playing && mediaPlayer.getCurrentPosition() > 1) {
                        mediaPlayer.start();
                        buttonPlayPause.setBackgroundResource(R.drawable.pause);

                        primarySeekBarProgressUpdater();
                        playing = true;

                    } else {
                        mediaPlayer.pause();
                        buttonPlayPause.setBackgroundResource(R.drawable.play);
                        playing = false;
                    }
                }
                break;
        }
    }

    /**
     * Prepares the clip off the UI thread because prepare() blocks while buffering, and posts view
     * changes back with runOnUiThread. shared_name is the preferences file whose saved time
     * start_time adds to the clock.
     */
    private void runThread(final String url, final String shared_name) {
        seekBarProgress.setOnTouchListener(this);
        new Thread() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare(); // might take long! (for buffering, etc)
                    mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL
                    // Playback start is left to the OnPreparedListener that playWhenPrepared
                    // registers; this thread only starts the timer and switches the icon.
                    if (!mediaPlayer.isPlaying()) {
                        playWhenPrepared();
                        // The timer starts only while getTime() is zero, which holds after the
                        // resets done for a new question. myHandler was built on the UI thread
                        // with the activity, so its tick runs there even though start_time is
                        // called from this worker thread.
                        if (getTime() == 0) {
                            start_time(shared_name);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buttonPlayPause.setBackgroundResource(R.drawable.pause);
                            }
                        });
                    } else {
                        mediaPlayer.pause();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buttonPlayPause.setBackgroundResource(R.drawable.play);
                            }
                        });
                    }


                    // Replaces the completion listener set in initView and also clears playing, so
                    // the next tap after the clip ends goes to the resume branch.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playing = false;
                            buttonPlayPause.setBackgroundResource(R.drawable.play);

                        }
                    });

                } catch (Exception e) {
                    // Any exception while loading resets the player to idle so a new data source
                    // can be set, then restores the play button for another try.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mediaPlayer.reset();
                            playing = false;
                            loading_bar_music.setVisibility(View.GONE);
                            buttonPlayPause.setVisibility(View.VISIBLE);
                            Toast.makeText(Sound_activity.this, "Error Data", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Registers the listener that ends loading: on the UI thread it hides the spinner, shows the
     * pause icon, starts playback and begins the once-per-second progress updates.
     */
    public void playWhenPrepared() {


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_bar_music.setVisibility(View.GONE);
                        buttonPlayPause.setVisibility(View.VISIBLE);
                        buttonPlayPause.setBackgroundResource(R.drawable.pause);
                        mediaPlayer.start();
                        primarySeekBarProgressUpdater();
                    }
                });
            }
        });

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Seeks only while playing. The clip length is divided by 100 first, so 185000 ms at
        // progress 50 gives 1850 * 50 = 92500 ms. The progress read here is the value before the
        // SeekBar handles this event, and every event of a drag seeks again.
        if (v.getId() == R.id.SeekBarTestPlay) {
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                int playPositionInMilliseconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMilliseconds);
            }
        }
        // Returning false lets the SeekBar still handle the touch and move its thumb.
        return false;
    }


    /**
     * Only in effect until runThread installs its own completion listener; it just switches the
     * icon back to play.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        buttonPlayPause.setBackgroundResource(R.drawable.play);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        seekBarProgress.setSecondaryProgress(percent);
    }


    /**
     * Loads the point balance and listen-mode progress into the header, then fetches the song list
     * and builds the board from entry id, the 0-based level. Retrofit delivers the callback on the
     * UI thread, so it can build views directly.
     */
    public void getdata_sound(final int id) {
        sharedPreferences = getSharedPreferences("point", MODE_PRIVATE);
        point_pref = sharedPreferences.getInt("point", 0);
        set_point_text();
        pref = getSharedPreferences("Activity_listen", MODE_PRIVATE);
        boolean restored = pref.getBoolean("activity_executed", false);

        // activity_executed marks that progress was saved before; without it, score_pref and
        // level_pref keep their current values and the level shows as 1.
        if (restored) {
            score_pref = pref.getInt("score", 0);
            level_pref = pref.getInt("level", 0);
            set_score_text();
            my_level= level_pref;
            // Stored levels are 0-based, so a saved level of 4 shows as 5.
            level_text.setText(""+(level_pref+1));
        } else {

            set_score_text();
            level_text.setText("1");
        }
        linear_progress.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/6/celebrity/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<List<Sound>> call = service.getsong();
        call.enqueue(new retrofit2.Callback<List<Sound>>() {
            @Override
            public void onResponse(Call<List<Sound>> call, Response<List<Sound>> response) {
                linear_progress.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    final List<Sound> list = response.body();
                    // A level at or past the end of the list means no question is left, and a
                    // non-cancelable dialog closes the activity; with 12 songs, a saved level of
                    // 12 lands here.
                    if (id < list.size()) {

                        sound_name = list.get(id).getSong().getName();
                        sound_url = list.get(id).getSound();

                        // initViews must run first: it binds the row arrays and resets link_list
                        // and tip_list, which both builders and their click handlers use.
                        initViews();

                        generateAnswerButtons(sound_name);
                        fillLetterButtons(sound_name);
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage("انتظر مزيد من الاسئلة ")
                                .setTitle("انتهت الاسئله ")
                                .setCancelable(false)

                                .setPositiveButton("رجوع",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                Sound_activity.this.finish();
                                            }
                                        })

                                .show();
                    }
                } else {
                    // A non-success reply only shows a toast; the board stays as it was.
                    Toast.makeText(Sound_activity.this, "Error Fetching Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Sound>> call, Throwable t) {
                Toast.makeText(Sound_activity.this, "Error Data", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same flow as getdata_sound, but against the Activity_complete preferences and the
     * complete-lyric list, taking the answer from getAnswer() instead of the song name.
     */
    public void getdata_complete(final int id) {
        sharedPreferences = getSharedPreferences("point", MODE_PRIVATE);
        point_pref = sharedPreferences.getInt("point", 0);
        set_point_text();
        pref = getSharedPreferences("Activity_complete", MODE_PRIVATE);
        boolean restored = pref.getBoolean("activity_executed", false);

        if (restored) {
            score_pref = pref.getInt("score", 0);
            level_pref = pref.getInt("level", 0);
            set_score_text();
            my_level= level_pref;
            level_text.setText(""+(level_pref+1));
        } else {

            set_score_text();
            level_text.setText("1");
        }
        linear_progress.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/6/celebrity/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<List<CompleteModel>> call = service.getComplete();
        call.enqueue(new retrofit2.Callback<List<CompleteModel>>() {
            @Override
            public void onResponse(Call<List<CompleteModel>> call, Response<List<CompleteModel>> response) {

                linear_progress.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    final List<CompleteModel> list = response.body();
                    if (id < list.size()) {

                        sound_name = list.get(id).getAnswer();
                        sound_url = list.get(id).getSound();

                        initViews();

                        generateAnswerButtons(sound_name);
                        fillLetterButtons(sound_name);
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage("انتظر مزيد من الاسئلة ")
                                .setCancelable(false)
                                .setTitle("انتهت الاسئله ")
                                .setPositiveButton("رجوع",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                Sound_activity.this.finish();
                                            }
                                        })

                                .show();                    }
                } else {
                    Toast.makeText(Sound_activity.this, "Error Fetching Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CompleteModel>> call, Throwable t) {
                Toast.makeText(Sound_activity.this, "Error Data", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Splits the answer at underscores into word lengths, then lays out one empty slot per letter,
     * packing words greedily into rows of at most seven. For "ABC_DE_F" the underscores at 3 and 6
     * give lengths 3, 6-3-1 = 2 and 8-6-1 = 1, and all three words share row 0 because 3+2+1 = 6.
     */
    void generateAnswerButtons(String answer) {

        for (int i = 0; i < answer_line.length; i++) {
            answer_line[i].removeAllViews();
        }

        int i, word_count = 1, k = 0, cur_word, childCount;
        ArrayList<Integer> wp_list = new ArrayList<>();
        ArrayList<Integer> wl_list = new ArrayList<>();

        // wp_list records underscore positions; each word's length is the gap to the previous
        // underscore, or the position itself for the first word.
        for (i = 0; i < answer.length(); i++) {
            if (answer.charAt(i) == '_') {
                wp_list.add(i);
                if (word_count == 1)
                    wl_list.add(i);
                else {
                    wl_list.add(wp_list.get(word_count - 1) - wp_list.get(word_count - 2) - 1);
                }
                word_count++;
            }
        }

        // The last word runs from the final underscore to the end; with no underscore, the whole
        // answer is one word.
        wp_list.add(answer.length());
        if (word_count > 1)
            wl_list.add(answer.length() - wp_list.get(word_count - 2) - 1);
        else
            wl_list.add(answer.length());

        max_answer_line_length = getMaxAnswerLineLength(wl_list);
        words_in_answer = wl_list.size();
        // The first word always goes on row 0, even if it is longer than seven letters. A later
        // word joins the current row if it still fits, with a margin before its first slot;
        // otherwise it starts the next row. From row 2 on, all further words stay in row 2. With
        // lengths 5 and 4, 5+4 = 9 exceeds 7, so the second word opens row 1.
        for (cur_word = 1; cur_word <= word_count; cur_word++) {
            if (cur_word == 1) {
                for (i = 0; i < wl_list.get(0); i++)
                    addAnswerButton(answer_line[0], i, false);
            } else {

                childCount = answer_line[k].getChildCount();
                if (childCount + wl_list.get(cur_word - 1) <= answer_line_width) {
                    for (i = 0; i < wl_list.get(cur_word - 1); i++)
                        addAnswerButton(answer_line[k], i, true);
                } else {
                    if (k < 2)
                        k++;
                    for (i = 0; i < wl_list.get(cur_word - 1); i++)
                        addAnswerButton(answer_line[k], i, false);
                }
            }

        }
        // Listeners are attached only after all slots exist, because each slot's position depends
        // on the child counts of the earlier rows.
        setOnAnswerButtonsClickListeners();
    }

    /**
     * Attaches the fade-out animation to the view; hideButton calls it just before making the tile
     * invisible.
     */
    public void anim_out(View view) {
        android.view.animation.Animation animFadeout = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.out_animation);
        view.setAnimation(animFadeout);
    }

    /**
     * Attaches the fade-in animation to the view; showButton calls it after making the tile
     * visible again.
     */
    public void anim_in(View view) {
        android.view.animation.Animation animFadein = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.in_animation);
        view.setAnimation(animFadein);
    }

    /**
     * Tapping a filled slot sends its letter back: link_list gives the tile's row and column,
     * showButton restores the tile with that letter, the slot is cleared and letters_in_answer
     * drops by one.
     */
    void setOnAnswerButtonsClickListeners() {
        int i, j;

        for (i = 0; i < answer_line.length; i++) {
            for (j = 0; j < answer_line[i].getChildCount(); j++) {
                final Button b = (Button) answer_line[i].getChildAt(j);
                final int al_pos = getAnswerButtonPos(i, j);
                b.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Button a;
                        // A slot filled from a space tile is handled here; clearing its text
                        // afterwards keeps the second check below from also firing.
                        if (b.getText().toString().equals(" ")) {

                            a = (Button) letter_line[link_list.get(al_pos).x].getChildAt(link_list.get(al_pos).y);

                            b.setBackgroundResource(R.mipmap.letterrr);
                            b.setAlpha(1f);
                            showButton(a, b.getText().toString());
                            b.setText("");
                            letters_in_answer--;
                        }

                        // A slot whose tip_list entry is true keeps its letter.
                        if (!b.getText().toString().equals("") && tip_list.get(al_pos).equals(false)) {
                            a = (Button) letter_line[link_list.get(al_pos).x].getChildAt(link_list.get(al_pos).y);
                            showButton(a, b.getText().toString());
                            b.setText("");
                            b.setBackgroundResource(R.mipmap.letterrr);
                            letters_in_answer--;
                        }
                    }

                });
            }
        }
    }

    /**
     * Slot side is the width left after 10 px per word, divided by the longest row length but by
     * at least 8. With Helper.getScreenSize().x of 1080, 3 words and a longest row of 6, this
     * gives (1080 - 30) / 8 = 131 px and a text size of 65.5 px.
     */
    void addAnswerButton(LinearLayout l, int index, boolean spaceNeeded) {
        LinearLayout.LayoutParams lp;
        int wh;
        Button b = new Button(this);
        b.setText("");
        wh = ((Helper.getScreenSize().x) - (words_in_answer * 10)) / (max_answer_line_length >= 8 ? max_answer_line_length : 8);
        lp = new LinearLayout.LayoutParams(wh, wh, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The 15 px left margin goes only on the first slot of a word that shares its row with an
        // earlier word.
        lp.leftMargin = (spaceNeeded && index == 0) ? 15 : 0;
        b.setTextColor(answer_button_text_color);
        b.setTypeface(letter_font);
        b.setLayoutParams(lp);
        b.setPadding(1, 1, 1, 1);
        b.setBackgroundResource(answer_button_background_id);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (wh / 2.0));
        l.addView(b);

    }

    /**
     * Runs the same greedy packing as generateAnswerButtons to find the longest row. For lengths
     * 5, 4 and 3: row 0 holds 5, then 5+4 > 7 closes it, then 4+3 = 7 fits, so the result is
     * max(7, 5) = 7. buf is pre-filled with zeros and closed rows are inserted at index k, so the
     * zeros never win the comparison.
     */
    int getMaxAnswerLineLength(ArrayList<Integer> wl_list) {
        ArrayList<Integer> buf = new ArrayList<>();
        int i, k = 0, max = 0;
        for (i = 0; i < wl_list.size(); i++)
            buf.add(i, 0);
        max = wl_list.get(0);
        for (i = 1; i < wl_list.size(); i++) {
            if (wl_list.get(i) + max <= answer_line_width)
                max += wl_list.get(i);
            else {
                buf.add(k, max);
                max = wl_list.get(i);
                k++;
            }
        }
        for (i = 0; i < buf.size(); i++)
            if (buf.get(i) > max)
                max = buf.get(i);

        return max;
    }

    /**
     * Runs for every fetched question: creates fresh Toast objects, binds the row layouts and then
     * resets the slot links.
     */
    void initViews() {

        check_toast = new Toast(this);
        tip_toast = new Toast(this);
        main_layout = findViewById(R.id.main_layout);
        answer_line = new LinearLayout[3];
        answer_line[0] = findViewById(R.id.answer_line_1);
        answer_line[1] = findViewById(R.id.answer_line_2);
        answer_line[2] = findViewById(R.id.answer_line_3);
        letter_line = new LinearLayout[3];
        letter_line[0] = findViewById(R.id.letter_line_1);
        letter_line[1] = findViewById(R.id.letter_line_2);
        letter_line[2] = findViewById(R.id.letter_line_3);
        initLinkingAndTipLists();
    }

    /**
     * Sizes both lists to 63 entries, enough for slot positions up to 62; positions start at 1, so
     * slots never use index 0.
     */
    void initLinkingAndTipLists() {
        link_list = new ArrayList<>();
        tip_list = new ArrayList<>();
        for (int i = 0; i < 9 * 7; i++) {
            link_list.add(i, new Point(0, 0));
            tip_list.add(i, false);
        }
    }

    /**
     * Inflates the custom toast layout into the given Toast, sizes its text to
     * Helper.getScreenSize().x / 40 in the default scaled unit, and places it by gravity plus the
     * pos offset. isCorrectAnswer calls it with an empty message when a full board is wrong.
     */
    void ShowToast(Toast toast, String message, int gravity, Point pos) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customtoast,
                findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.toast_text);
        text.setTextSize(Helper.getScreenSize().x / 40);
        text.setText(message);
        toast.setGravity(gravity, pos.x, pos.y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        if (!toast.getView().isShown())
            toast.show();
    }

    /**
     * Clears the board after a correct answer by rebuilding tiles and slots for the current
     * sound_name, with fresh links and a zero count. The next question's text only arrives when
     * the dialog's OK button fetches again.
     */
    void generateNewLevel() {


        initLinkingAndTipLists();
        cur_string++;
        my_level++;
        letters_in_answer = 0;
        fillLetterButtons(sound_name);
        generateAnswerButtons(sound_name);


    }


    /**
     * Tiles are the answer's letters without underscores plus random alphabet letters up to 21,
     * all shuffled together. An 8-letter answer takes the first 21 - 8 = 13 letters of a shuffled
     * alphabet, so padding letters never repeat among themselves. An answer of 21 or more letters
     * gets no padding.
     */
    void fillLetterButtons(String name) {

        for (int i = 0; i < letter_line.length; i++) {
            letter_line[i].removeAllViews();
        }
        // toUpperCase only changes cased letters such as Latin ones; Arabic letters pass through
        // unchanged, and isCorrectAnswer ignores case anyway.
        String nameWithoutSpaces = name.toUpperCase().replaceAll("_", "");
        String alphabet = "ابتثجحخدذرزسشصضطظعغفقكلمنهويؤءئ";
        String letters = ShuffleLetters(nameWithoutSpaces + (ShuffleLetters(alphabet)).substring(0, Math.max(0, letters_count - nameWithoutSpaces.length())));

        int i;
        for (i = 0; i < letters_count; i++) {
            android.widget.Button b = new android.widget.Button(this);
            b.setText(Character.toString(letters.charAt(i)));
            LinearLayout.LayoutParams lp;
            lp = new LinearLayout.LayoutParams(letter_button_size.x, letter_button_size.y, 0);
            b.setLayoutParams(lp);
            b.setPadding(1, 1, 1, 1);
            b.setTextColor(letter_button_text_color);
            b.setTypeface(letter_font);
            b.setBackgroundResource(letter_button_background_id);
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, letter_button_text_size);
            // Tiles 0 to 6 fill row 0, tiles 7 to 13 fill row 1 and tiles 14 to 20 fill row 2.
            if (i < 7)
                letter_line[0].addView(b);
            else if (7 <= i && i < 14)
                letter_line[1].addView(b);
            else if (14 <= i && i < letters_count)
                letter_line[2].addView(b);

        }

        // The listeners get the mode's preferences file name, which the correct-answer handler
        // reads and writes.
        switch (val) {
            case "listen":
                setOnLettersClickListeners("Activity_listen");
                break;
            case "complete":
                setOnLettersClickListeners("Activity_complete");
                break;
        }

    }

    /**
     * Randomly permutes the characters of s with Collections.shuffle and joins them back together;
     * an empty string comes back empty.
     */
    String ShuffleLetters(String s) {
        ArrayList<Character> char_list = new ArrayList();
        for (int i = 0; i < s.length(); i++)
            char_list.add(s.charAt(i));
        Collections.shuffle(char_list);
        return TextUtils.join("", char_list);
    }

    /**
     * Handles tile taps: each tap fills the first empty slot, hides the tile and links the slot
     * back to it, then checks the whole answer. free_pos is a one-element array so the anonymous
     * listeners can store into it.
     */
    void setOnLettersClickListeners(final String shared_name) {
        final int[] free_pos = new int[1];
        for (int i = 0; i < letter_line.length; i++) {
            for (int j = 0; j < letter_line[i].getChildCount(); j++) {

                final Button b = (Button) letter_line[i].getChildAt(j);
                final Point letter_pos = new Point(i, j);
                b.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Button a;
                        // A space tile is placed without the timer check or the length limit, and
                        // alpha 0 makes its slot read as a gap.
                        if (b.getText().toString().equals(" ")) {
                            letters_in_answer++;


                            System.out.println("letters: " + letters_in_answer);
                            free_pos[0] = getFirstFreeAnswerButtonPosition();
                            a = findButtonByPos(answer_line, free_pos[0]);


                            a.setText(b.getText());
                            a.setAlpha(0f);
                            hideButton(b);
                            link_list.set(free_pos[0], letter_pos);

                        } else if (!b.getText().toString().equals("") && letters_in_answer < sound_name.replace("_", "").length()) {
                            // letters can only be placed once the song has been started
                            if (getTime() <= 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Sound_activity.this);
                                builder.setTitle("Note").setMessage("Play Song First").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                            } else {
                                // The filled slot gets the placed-letter background; the slot
                                // click handler puts the empty background back when the letter
                                // returns to its tile.
                                letters_in_answer++;


                                System.out.println("letters: " + letters_in_answer);
                                free_pos[0] = getFirstFreeAnswerButtonPosition();
                                a = findButtonByPos(answer_line, free_pos[0]);
                                a.setText(b.getText());
                                a.setBackgroundResource(R.mipmap.letterrrr);
                                hideButton(b);
                                link_list.set(free_pos[0], letter_pos);

                            }
                        }
                        // Checked after every tap, including taps that placed nothing, so a full
                        // correct board is caught immediately.
                        if (isCorrectAnswer()) {
                            // Reads with a default of 1, where other reads use 0, shows the
                            // balance before the increase, then stores one point more.
                            sharedPreferences = getSharedPreferences("point", MODE_PRIVATE);
                            point_pref = sharedPreferences.getInt("point", 1);
                            set_point_text();
                            SharedPreferences.Editor ed_point = sharedPreferences.edit();
                            ed_point.putInt("point", point_pref + 1);
                            ed_point.commit();

                            linearLayout_all.setAlpha(0.2f);
                            timer_text.setText("0:00");
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.custom);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
                            // Score falls as solve time grows: 45 s gives 3600 / 45 = 80, and 3601
                            // s or more gives 0.
                            int cur_score = 3600 / getTime();

                            // This local level_pref shadows the field; the stored level is read
                            // again so the increment builds on the saved value.
                            int level_pref = 0;
                            SharedPreferences pref = getSharedPreferences(shared_name, MODE_PRIVATE);
                            boolean restored = pref.getBoolean("activity_executed", false);

                            if (restored) {
                                score_pref = pref.getInt("score", 0);
                                level_pref = pref.getInt("level", 0);
                                set_score_text();
                                my_level = level_pref;
                            }
                            // With a default of true, this write happens whenever the flag is
                            // missing or true. With a saved score of 200 and level 4, a 45 s solve
                            // stores score 280 and level 5.
                            if (pref.getBoolean("activity_executed", true)) {
                                SharedPreferences.Editor ed = pref.edit();
                                ed.putBoolean("activity_executed", true);
                                ed.putInt("score", score_pref + cur_score);
                                ed.putInt("level", level_pref + 1);
                                ed.commit();
                            }

                            // Player id comes from the "login" preferences, 0 if absent; the
                            // server gets my_level + 1, the 1-based number of the level just
                            // solved, and the new total score.
                            int id = getSharedPreferences("login", MODE_PRIVATE).getInt("id", 0);

                            switch (val) {
                                case "listen":
                                    send_data_listen("6", "" + id, "" + (my_level + 1), "" + (score_pref + cur_score));
                                    break;
                                case "complete":
                                    send_data_complete("6", "" + id, "" + (my_level + 1), "" + (score_pref + cur_score));

                                    break;
                            }

                            TextView text = dialog.findViewById(R.id.text);

                            // Only when online are the clip stopped and reset and the saved time
                            // zeroed, so the next question starts its clip and timer from scratch.
                            if (isNetworkConnected()) {
                                text.setText(" اجابة صحيحة ");
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                playing = false;

                                SharedPreferences.Editor ed = pref.edit();
                                ed.putBoolean("activity_executed", true);
                                ed.putInt("time", 0);
                                ed.commit();
                                stoptime();
                            }
                            dialog.show();
                            dialog.setCancelable(false);

                            // OK clears the timer fields and fetches the question at the newly
                            // stored level.
                            Button dialogButtonOk = dialog.findViewById(R.id.dialogButtonOK);
                            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    timeSwap = 0L;
                                    timeInMillies = 0L;
                                    switch (val) {
                                        case "listen":
                                            check_connection_sound();
                                            break;
                                        case "complete":
                                            check_connection_complete();
                                            break;
                                    }
                                    linearLayout_all.setAlpha(1f);


                                }
                            });
                            // Back opens MainActivity and closes this screen.
                            Button dialogButtonback = dialog.findViewById(R.id.dialogButtonback);
                            dialogButtonback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    timeSwap = 0L;
                                    timeInMillies = 0L;
                                    startActivity(new Intent(Sound_activity.this, MainActivity.class));
                                    Sound_activity.this.finish();
                                }
                            });
                            // When offline, the board is kept and a dialog offers the Wi-Fi
                            // settings or closing the activity.
                            if (isNetworkConnected()) {
                                generateNewLevel();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Sound_activity.this);
                                builder.setTitle("No Internet Connection")
                                        .setMessage(" Please Connect and Try Again ")
                                        .setPositiveButton("Open Connection", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                                                intent.setComponent(cn);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Sound_activity.this.finish();

                                            }
                                        }).setCancelable(false)
                                        .show();
                            }

                        }
                    }
                });

            }
        }
    }

    /**
     * Scans rows top to bottom and slots left to right, returning the 1-based position of the
     * first slot with empty text, or 0 when every slot is filled. The non-space tile branch checks
     * letters_in_answer before calling it.
     */
    int getFirstFreeAnswerButtonPosition() {
        int pos = 0;
        boolean isFound = false;
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                Button b = (Button) answer_line[i].getChildAt(j);
                if (b.getText().toString().equals("") && !isFound) {
                    pos = getAnswerButtonPos(i, j);
                    isFound = true;
                }
            }
        }
        return pos;
    }

    /**
     * Maps (row, column) to a 1-based position by adding the slot counts of earlier rows: with 5
     * slots in row 0, row 1 column 2 gives 1 + 5 + 2 = 8.
     */
    int getAnswerButtonPos(int row, int col) {
        int pos = 1;
        for (int i = 0; i <= row; i++)
            if (i < row)
                pos += answer_line[i].getChildCount();
            else
                pos += col;

        return pos;
    }


    /**
     * Inverse of getAnswerButtonPos: with rows of 5 and 4 slots, position 8 is past row 0 (8 > 5)
     * but within 5 + 4, so it returns row 1's child 8 - 5 - 1 = 2.
     */
    Button findButtonByPos(LinearLayout[] line, int pos) {
        return ((pos <= line[0].getChildCount()) ? (Button) line[0].getChildAt(pos - 1) : (pos <= line[0].getChildCount() + line[1].getChildCount()) ? (Button) line[1].getChildAt(pos - line[0].getChildCount() - 1) : (Button) line[2].getChildAt(pos - line[0].getChildCount() - line[1].getChildCount() - 1));
    }

    /**
     * INVISIBLE rather than GONE keeps the tile's space, so the other tiles do not shift on
     * screen.
     */
    void hideButton(Button b) {
        anim_out(b);

        b.setVisibility(View.INVISIBLE);
    }

    /**
     * Whole seconds since start_time last set startTime, so 45999 ms gives 45. It excludes
     * timeSwap, so time restored from preferences shows on the clock but does not count here.
     */
    public int getTime() {
        return (int) (timeInMillies / 1000);
    }

    /**
     * Only removes the pending tick; timeInMillies keeps its last value, so getTime() stays above
     * zero until the field is reset.
     */
    public void stoptime() {
        myHandler.removeCallbacks(updateTimerMethod);
    }


    /**
     * Restores a tile with the letter given back from its slot and fades it in.
     */
    void showButton(Button b, String text) {
        b.setVisibility(View.VISIBLE);
        b.setText(text);
        anim_in(b);

    }

    /**
     * Joins slot texts row by row and compares them with the answer minus underscores, ignoring
     * case, but only once the lengths match, so a partly filled board counts as neither right nor
     * wrong. A correct board stops the timer; a wrong full board shows the check toast.
     */
    boolean isCorrectAnswer() {
        boolean flag = false;
        String player_answer = "";
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                Button b = (Button) answer_line[i].getChildAt(j);
                player_answer += b.getText().toString();
            }
        }

        if (player_answer.length() == sound_name.replace("_", "").length())

        {
            if (player_answer.equalsIgnoreCase(sound_name.replace("_", ""))) {
                flag = true;
                stoptime();


            } else {
                ShowToast(check_toast, "", Gravity.CENTER, new Point(0, -50));

            }

        }

        return flag;


    }

    /**
     * Counts the device as online whenever an active network is reported, without asking whether
     * it is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Online, it fetches the question at the saved listen-mode level, or level 0 when nothing was
     * saved. Offline, a non-cancelable dialog either opens the Wi-Fi settings screen or closes the
     * activity.
     */
    public void check_connection_sound() {
        if (isNetworkConnected()) {
            pref = getSharedPreferences("Activity_listen", MODE_PRIVATE);

            if (pref.getBoolean("activity_executed", false)) {

                int level_pref = pref.getInt("level", 0);

                getdata_sound(level_pref);

                my_level = level_pref;
            } else {

                getdata_sound(0);
            }


        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Internet Connection")
                    .setMessage("No Internet Connection ..." +
                            "\n Please Connect and Try Again ")
                    .setPositiveButton("Open Connection", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            final ComponentName cn =
                                    new ComponentName("com.android.settings",
                                            "com.android.settings.wifi.WifiSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Sound_activity.this.finish();
                        }
                    }).setCancelable(false)
                    .show();
        }

    }

    /**
     * Same as check_connection_sound, but for the complete mode's preferences and fetch.
     */
    public void check_connection_complete() {
        if (isNetworkConnected()) {
            pref = getSharedPreferences("Activity_complete", MODE_PRIVATE);

            if (pref.getBoolean("activity_executed", false)) {

                int level_pref = pref.getInt("level", 0);

                getdata_complete(level_pref);

                my_level = level_pref;
            } else {

                getdata_complete(0);
            }


        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Internet Connection")
                    .setMessage("No Internet Connection ..." +
                            "\n Please Connect and Try Again ")
                    .setPositiveButton("Open Connection", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            final ComponentName cn =
                                    new ComponentName("com.android.settings",
                                            "com.android.settings.wifi.WifiSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Sound_activity.this.finish();
                        }
                    }).setCancelable(false)
                    .show();
        }

    }


    /**
     * Timer state: startTime is the uptime at start_time, timeInMillies the time since then,
     * timeSwap the time carried over from preferences, and finalTime their sum as shown on screen.
     */
    private Handler myHandler = new Handler();
    private long startTime = 0L;
    long timeInMillies = 0L;
    long timeSwap = 0L;
    long finalTime = 0L;
    /**
     * Each tick redraws the clock as minutes:seconds, so a finalTime of 75500 ms shows 1:15. It
     * reposts itself with no delay, so it runs on every pass of the UI looper until stoptime
     * removes it.
     */
    private Runnable updateTimerMethod = new Runnable() {
        @Override
        public void run() {

            timeInMillies = SystemClock.uptimeMillis() - startTime;


            finalTime = timeSwap + timeInMillies;

            int seconds = (int) (finalTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            timer_text.setText("" + minutes + ":"
                    + String.format("%02d", seconds));
            myHandler.postDelayed(this, 0);
        }

    };


    /**
     * Once the timer has run, leaving needs confirmation and stores a time of 30 * 60000 = 1800000
     * ms, which start_time adds to the clock next time. Before the timer has run, playback and
     * timer stop and the normal back action follows.
     */
    @Override
    public void onBackPressed() {

        if (timeInMillies > 0) {

            new AlertDialog.Builder(this)
                    .setTitle("خروج ")
                    .setMessage("خروجك سيؤثر بالسلب على نتيجتك ")
                    .setPositiveButton("خروج",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // pref is the file last set by getdata_*, check_connection_*
                                    // or start_time, which is normally the current mode's file.
                                    if (pref.getBoolean("activity_executed", true)) {
                                        SharedPreferences.Editor ed = pref.edit();
                                        ed.putBoolean("activity_executed", true);
                                        ed.putInt("time", (30 * 60000));
                                        mediaPlayer.stop();
                                        ed.commit();
                                        stoptime();
                                    }
                                    Sound_activity.this.finish();
                                }
                            })
                    .setNegativeButton("متابعة",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                    .setCancelable(false)
                    .show();
        } else {
            stoptime();
            mediaPlayer.stop();
            mediaPlayer.reset();
            super.onBackPressed();
        }
    }


    /**
     * With saved progress, the stored time plus any time already counted is added to timeSwap, so
     * a stored 1800000 ms makes the clock start at 30:00. The pending tick is removed first in
     * that case, so only one tick chain runs. startTime then marks now, and the first tick is
     * posted at once.
     */
    public void start_time(String shared_name) {
        pref = getSharedPreferences(shared_name, MODE_PRIVATE);
        if (pref.getBoolean("activity_executed", false)) {
            int saved_time = pref.getInt("time", 0);

            timeSwap += timeInMillies + saved_time;
            myHandler.removeCallbacks(updateTimerMethod);
        }

        startTime = SystemClock.uptimeMillis();
        myHandler.postDelayed(updateTimerMethod, 0);
    }

    /**
     * Reports the player's level and score for listen mode; both the reply and any failure are
     * ignored.
     */
    public void send_data_listen(String singer_id, String player, String level, String score) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<Ask> call = service.send_detail_listen(singer_id, player, level, score);
        call.enqueue(new retrofit2.Callback<Ask>() {
            @Override
            public void onResponse(Call<Ask> call, Response<Ask> response) {

            }

            @Override
            public void onFailure(Call<Ask> call, Throwable t) {

            }
        });

    }

    /**
     * Reports the player's level and score for complete mode; both the reply and any failure are
     * ignored.
     */
    public void send_data_complete(String singer_id, String player, String level, String score) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<Ask> call = service.send_detail_complete(singer_id, player, level, score);
        call.enqueue(new retrofit2.Callback<Ask>() {
            @Override
            public void onResponse(Call<Ask> call, Response<Ask> response) {

            }

            @Override
            public void onFailure(Call<Ask> call, Throwable t) {

            }
        });

    }


    /**
     * After confirmation, costs 15 points and moves back one level: it stops the clip, stores
     * level_pref - 1 with a zero time, deducts the points and fetches again. It needs at least 15
     * points and a my_level above 0; otherwise only a toast shows.
     */
    public void prevlevelllllllllllll(View view) {
        new AlertDialog.Builder(context)
                .setTitle("  السؤال السابق ")
                .setMessage(" سيتم خصم 15 نقط فى حاله عدم توافر النقط الكافية يمكنك الاستعانة بالمساعدة فى القائمة الرئيسية ")
                .setPositiveButton("تأكيد",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sharedPreferences = getSharedPreferences("point", MODE_PRIVATE);
                                point_pref = sharedPreferences.getInt("point", 0);
                                if (point_pref >= 15) {
                                    if (my_level > 0) {
                                        loading_bar_music.setVisibility(View.GONE);
                                        buttonPlayPause.setVisibility(View.VISIBLE);
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        playing = false;
                                        my_level = my_level - 1;
                                        // This interim text is replaced once check_connection_*
                                        // reloads the stored level and shows it plus one.
                                        level_text.setText("" + (level_pref - 1));
                                        timeSwap = 0L;
                                        timeInMillies = 0L;
                                        SharedPreferences.Editor ed_point = sharedPreferences.edit();
                                        point_pref = point_pref - 15;
                                        ed_point.putInt("point", point_pref);
                                        set_point_text();
                                        ed_point.commit();

                                        SharedPreferences.Editor ed = pref.edit();
                                        ed.putBoolean("activity_executed", true);
                                        // level_pref is the value last loaded by getdata_*, so
                                        // with a saved level of 4 this stores 3.
                                        ed.putInt("level", level_pref - 1);
                                        ed.commit();

                                        SharedPreferences.Editor edd = pref.edit();
                                        edd.putBoolean("activity_executed", true);
                                        edd.putInt("time", 0);
                                        edd.commit();
                                        stoptime();
                                        timer_text.setText("0:00");
                                        switch (val) {
                                            case "listen":
                                                check_connection_sound();
                                                break;
                                            case "complete":
                                                check_connection_complete();
                                                break;
                                        }

                                    } else {
                                        Toast.makeText(context, " لا يمكنك الرجوع فى المستوى الحالى ", Toast.LENGTH_SHORT).show();
                                    }


                                } else {
                                    Toast.makeText(context, "لا يوجد نقط كافيه للسؤال التالى", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })

                .setNegativeButton("الغاء",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .show();

    }

    /**
     * Costs 10 points and moves forward one level the same way, with no upper bound here; a level
     * past the end of the list ends in the no-more-questions dialog of getdata_*.
     */
    public void nextlevelllllllllllll(View view) {
        new AlertDialog.Builder(context)
                .setTitle("  السؤال التالى ")
                .setMessage(" سيتم خصم 10 نقط فى حاله عدم توافر النقط الكافية يمكنك الاستعانة بالمساعدة فى القائمة الرئيسية ")
                .setPositiveButton("تأكيد",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sharedPreferences = getSharedPreferences("point", MODE_PRIVATE);
                                point_pref = sharedPreferences.getInt("point", 0);
                                if (point_pref >= 10) {
                                    loading_bar_music.setVisibility(View.GONE);
                                    buttonPlayPause.setVisibility(View.VISIBLE);
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    playing = false;
                                    my_level = my_level + 1;
                                    level_text.setText("" + (level_pref + 2));
                                    timeSwap = 0L;
                                    timeInMillies = 0L;


                                    SharedPreferences.Editor e = pref.edit();
                                    e.putBoolean("activity_executed", true);
                                    e.putInt("level", level_pref + 1);
                                    e.commit();


                                    SharedPreferences.Editor edd = pref.edit();
                                    edd.putBoolean("activity_executed", true);
                                    edd.putInt("time", 0);
                                    edd.commit();

                                    SharedPreferences.Editor ed_point = sharedPreferences.edit();
                                    point_pref = point_pref - 10;
                                    ed_point.putInt("point", point_pref);
                                    set_point_text();
                                    ed_point.commit();

                                    stoptime();
                                    timer_text.setText("0:00");
                                    switch (val) {
                                        case "listen":
                                            check_connection_sound();
                                            break;
                                        case "complete":
                                            check_connection_complete();
                                            break;
                                    }

                                } else {
                                    Toast.makeText(context, "لا يوجد نقط كافيه للسوال التالى", Toast.LENGTH_SHORT).show();
                                }

                            }
                        })

                .setNegativeButton("الغاء",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .show();

    }

    /**
     * Balances of 999 or more show as +999.
     */
    public void set_point_text() {
        if (point_pref < 999)
            point.setText("" + point_pref);
        else
            point.setText("+999");
    }

    /**
     * Scores of 99999 or more show as +99999.
     */
    public void set_score_text() {
        if (score_pref < 99999)
            score_text.setText("" + score_pref);
        else
            score_text.setText("+99999");
    }


}
