/*
 * Fetches the question list, then shows the question at the stored level with one button per
 * choice. A right choice goes through right_answer, which raises the shared point count and this
 * game's score and level, saves them, reports them to the server and shows the next question; a
 * wrong choice only shows a toast. Once the level passes the last question, a dialog that cannot
 * be cancelled ends the activity.
 */
package com.lanravio.amrdiab.Games;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.amrdiab.My_Model.Ask;
import com.lanravio.amrdiab.My_interface.APiService;
import com.lanravio.amrdiab.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The question game: one question a level, with a button per choice. Level and score are kept in
 * the "Activity_ask" preferences as Sound_activity keeps its games.
 */
public class Question extends AppCompatActivity {
    TextView question_text;
    LinearLayout choices;
    SharedPreferences pref;
    int score_pref, level_pref;
    /**
     * Null until the fetch succeeds; show_question indexes it by level_pref.
     */
    List<Ask> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        question_text = findViewById(R.id.question_text);
        choices = findViewById(R.id.choices);
        pref = getSharedPreferences("Activity_ask", MODE_PRIVATE);
        // The stored score and level are read only once right_answer has saved the flag; on a
        // first run both start at the int default 0.
        if (pref.getBoolean("activity_executed", false)) {
            score_pref = pref.getInt("score", 0);
            level_pref = pref.getInt("level", 0);
        }
        getdata();
    }

    public void getdata() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/6/celebrity/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<List<Ask>> call = service.getask();
        call.enqueue(new Callback<List<Ask>>() {
            @Override
            public void onResponse(Call<List<Ask>> call, Response<List<Ask>> response) {
                if (response.isSuccess()) {
                    list = response.body();
                    show_question();
                } else {
                    Toast.makeText(Question.this, "Error Fetching Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Ask>> call, Throwable t) {
                Toast.makeText(Question.this, "Error Data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the previous question's buttons first, so each call shows only the current level's
     * choices.
     */
    void show_question() {
        choices.removeAllViews();
        // level_pref counts answered questions and is also the index of the next one, so level 3
        // with a three-item list means all are done.
        if (level_pref >= list.size()) {
            // The dialog cannot be cancelled, so its button, which finishes the activity, is the
            // only way out.
            new AlertDialog.Builder(this)
                    .setMessage("انتظر مزيد من الاسئلة ")
                    .setTitle("انتهت الاسئله ")
                    .setCancelable(false)
                    .setPositiveButton("رجوع",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Question.this.finish();
                                }
                            })
                    .show();
            return;
        }
        final Ask ask = list.get(level_pref);
        question_text.setText(ask.getQuestion());
        for (final String choice : ask.getChoices()) {
            Button b = new Button(this);
            b.setText(choice);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice text must equal the answer string exactly; a miss changes no
                    // state, so the player can retry the same question.
                    if (choice.equals(ask.getAnswer())) {
                        right_answer();
                    } else {
                        Toast.makeText(Question.this, "اجابة خاطئة", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            choices.addView(b);
        }
    }

    void right_answer() {
        // The point counter is shared with the slide puzzle, which also adds 1 per solve; it is
        // committed at once.
        SharedPreferences point = getSharedPreferences("point", MODE_PRIVATE);
        point.edit().putInt("point", point.getInt("point", 0) + 1).commit();
        score_pref++;
        level_pref++;
        // Saving the flag together with score and level is what makes onCreate read them back on
        // the next launch.
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("activity_executed", true);
        ed.putInt("score", score_pref);
        ed.putInt("level", level_pref);
        ed.commit();
        // The login id defaults to 0 when none is stored; all four values go to the server as
        // strings.
        int id = getSharedPreferences("login", MODE_PRIVATE).getInt("id", 0);
        send_data_ask("6", "" + id, "" + level_pref, "" + score_pref);
        // Calling show_question again with the raised level either builds the next question or
        // shows the end dialog.
        show_question();
    }

    /**
     * Sends the progress with Retrofit and ignores the reply and any failure, so the local
     * preferences stay the record the game reads.
     */
    public void send_data_ask(String singer_id, String player, String level, String score) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<Ask> call = service.send_detail_ask(singer_id, player, level, score);
        call.enqueue(new Callback<Ask>() {
            @Override
            public void onResponse(Call<Ask> call, Response<Ask> response) {
            }

            @Override
            public void onFailure(Call<Ask> call, Throwable t) {
            }
        });
    }
}
