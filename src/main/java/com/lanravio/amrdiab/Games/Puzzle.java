/*
 * Builds the puzzle list: onCreate sets up the RecyclerView and starts one asynchronous fetch, and
 * only the reply gives the list an adapter, a Recycleradapter over the fetched items. Until then
 * the list stays empty, and a non-success status and a failed call each show a short toast with
 * different text.
 */
package com.lanravio.amrdiab.Games;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lanravio.amrdiab.My_Adapter.Recycleradapter;
import com.lanravio.amrdiab.My_Model.PuzzelModel;
import com.lanravio.amrdiab.My_interface.APiService;
import com.lanravio.amrdiab.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the puzzle images; tapping one opens its slide puzzle.
 */
public class Puzzle extends AppCompatActivity {
    RecyclerView puzzle_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        puzzle_list = findViewById(R.id.puzzle_list);
        // A RecyclerView lays out no rows without a layout manager, so this is set before any
        // adapter arrives.
        puzzle_list.setLayoutManager(new LinearLayoutManager(this));
        getdata();
    }

    public void getdata() {
        // Retrofit needs the base URL to end in '/', and the path declared for getpuzzel is
        // resolved against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://quiz-api.example/challenge/public/index.php/api/v1/6/celebrity/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        Call<List<PuzzelModel>> call = service.getpuzzel();
        call.enqueue(new Callback<List<PuzzelModel>>() {
            @Override
            public void onResponse(Call<List<PuzzelModel>> call, Response<List<PuzzelModel>> response) {
                // isSuccess is true for a 2xx status; other statuses, such as 404, land in this
                // branch, while onFailure is reached when the call fails, for example on a network
                // or conversion error.
                if (response.isSuccess()) {
                    puzzle_list.setAdapter(new Recycleradapter(response.body(), getApplicationContext()));
                } else {
                    Toast.makeText(Puzzle.this, "Error Fetching Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<PuzzelModel>> call, Throwable t) {
                Toast.makeText(Puzzle.this, "Error Data", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
