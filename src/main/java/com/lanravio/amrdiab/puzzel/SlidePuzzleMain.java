/*
 * Loads the image from the intent's "image" extra through Picasso, then start cuts it into pieces,
 * builds one ImageView per cell and shuffles. Each tap goes through tap, which slides and redraws,
 * and solved adds a point, reports a time-based score for the intent's "id" and closes on the
 * dialog's button. tiles is the shared state: slide and emptyCell change and read it, and show
 * copies it onto the board's children.
 */
package com.lanravio.amrdiab.puzzel;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.lanravio.amrdiab.My_Model.Ask;
import com.lanravio.amrdiab.My_interface.APiService;
import com.lanravio.amrdiab.R;
import com.lanravio.amrdiab.other.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Slide puzzle: the image, cut into a 3 by 3 grid with the last cell empty, is shuffled by random
 * legal slides, so it can always be solved. tiles[cell] is the piece shown in that cell; piece 8 is
 * the empty one, and the puzzle is solved when every piece is back in its own cell.
 */
public class SlidePuzzleMain extends AppCompatActivity {
    static final int size = 3, empty = size * size - 1;
    GridLayout board;
    Bitmap[] pieces = new Bitmap[size * size];
    /**
     * Filled with 0 to 8 by start; slide only swaps values, so it stays a permutation with one
     * empty entry, which emptyCell relies on to stop.
     */
    int[] tiles = new int[size * size];
    String image_id;
    /**
     * Taken with uptimeMillis at the end of the shuffle; solved measures the playing time from
     * here.
     */
    long start_time;
    // Picasso keeps only a weak reference to its target.
    Target target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_puzzle);
        board = findViewById(R.id.puzzle_board);
        image_id = getIntent().getStringExtra("id");
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                start(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(this).load(getIntent().getStringExtra("image")).into(target);
    }

    void start(Bitmap image) {
        // Integer division drops any remainder: a 301 by 300 image gives 100 by 100 pieces, and
        // its last pixel column is never shown.
        int w = image.getWidth() / size, h = image.getHeight() / size;
        // Each view is a square one third of the screen width, whatever the image's shape, and
        // FIT_XY stretches its piece to fill it.
        int cell = Helper.getScreenSize().x / size;
        for (int i = 0; i < size * size; i++) {
            pieces[i] = Bitmap.createBitmap(image, (i % size) * w, (i / size) * h, w, h);
            tiles[i] = i;
            ImageView v = new ImageView(this);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(cell, cell)));
            // Copied into a final local so the listener keeps this cell's index; child i of the
            // board always stands for cell i.
            final int pos = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tap(pos);
                }
            });
            board.addView(v);
        }
        Random random = new Random();
        // tiles starts as the identity, so this runs at least once. Each round makes 100 random
        // picks and slides only those beside the empty cell, and rounds repeat while the result is
        // still solved, so play never starts solved.
        while (isSolved()) {
            for (int n = 0; n < 100; n++) {
                int cell_to_move = random.nextInt(size * size);
                if (isBesideEmpty(cell_to_move)) {
                    slide(cell_to_move);
                }
            }
        }
        show();
        start_time = SystemClock.uptimeMillis();
    }

    int emptyCell() {
        int i = 0;
        while (tiles[i] != empty) {
            i++;
        }
        return i;
    }

    boolean isBesideEmpty(int cell) {
        int e = emptyCell();
        // Neighbours are at a row-plus-column distance of 1: cell 5 (row 1, col 2) and empty cell
        // 8 (row 2, col 2) give 1, while cells 2 and 3 give 1 + 2 = 3, so moves do not wrap across
        // rows.
        return Math.abs(cell / size - e / size) + Math.abs(cell % size - e % size) == 1;
    }

    /**
     * Moves the piece in cell into the empty cell; slide accepts any cell, so callers check
     * isBesideEmpty first.
     */
    void slide(int cell) {
        int e = emptyCell();
        tiles[e] = tiles[cell];
        tiles[cell] = empty;
    }

    boolean isSolved() {
        for (int i = 0; i < size * size; i++) {
            if (tiles[i] != i) {
                return false;
            }
        }
        return true;
    }

    void show() {
        for (int i = 0; i < size * size; i++) {
            ((ImageView) board.getChildAt(i)).setImageDrawable(tiles[i] == empty ? null : new BitmapDrawable(getResources(), pieces[tiles[i]]));
        }
    }

    void tap(int cell) {
        // Taps after the solve are ignored, so solved runs at most once per game.
        if (!isBesideEmpty(cell) || isSolved()) {
            return;
        }
        slide(cell);
        show();
        if (isSolved()) {
            solved();
        }
    }

    void solved() {
        SharedPreferences point = getSharedPreferences("point", MODE_PRIVATE);
        point.edit().putInt("point", point.getInt("point", 0) + 1).commit();
        // At least one second, so the division is never by zero: 45 s gives 3600 / 45 = 80, and
        // anything under 2 s gives 3600.
        int seconds = Math.max(1, (int) ((SystemClock.uptimeMillis() - start_time) / 1000));
        int score = 3600 / seconds;
        int id = getSharedPreferences("login", MODE_PRIVATE).getInt("id", 0);
        send_data_puzzel("6", "" + id, image_id, "" + score);
        new AlertDialog.Builder(this)
                .setTitle(" احسنت ")
                .setMessage(" تم حل البازل ")
                .setCancelable(false)
                .setPositiveButton("رجوع",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                SlidePuzzleMain.this.finish();
                            }
                        })
                .show();
    }

    /**
     * Reports the solve and ignores the reply and any failure.
     */
    public void send_data_puzzel(String singer_id, String player, String image, String score) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<Ask> call = service.send_detail_puzzel(singer_id, player, image, score);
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
