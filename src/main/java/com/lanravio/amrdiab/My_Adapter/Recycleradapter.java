/*
 * Binds a list of puzzle models to image tiles in a RecyclerView. Each tile loads its image from
 * the model's URL with Picasso. On tap, a tile starts SlidePuzzleMain and passes that model's
 * image and id as string extras.
 */
package com.lanravio.amrdiab.My_Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.amrdiab.My_Model.PuzzelModel;
import com.lanravio.amrdiab.R;
import com.lanravio.amrdiab.puzzel.SlidePuzzleMain;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Recycleradapter extends RecyclerView.Adapter<Recycleradapter.MyHolder> {
     List<PuzzelModel> puzzles;
     Context context;
    /**
     * Keeps the given list by reference; getItemCount and binding read it directly.
     */
    public Recycleradapter(List<PuzzelModel> puzzles , Context context){
        this.puzzles = puzzles;
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list, parent, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(MyHolder holder,  int position) {

        // We will use Picasso library for fetching the image from URL
        // Picasso makes loading images a simple one liner
        // It will handle caching, decoding and rotating of images for us
        Picasso.with(context).load(puzzles.get(position).getImage())
                .placeholder(R.drawable.loading)
                .into(holder.image);
      // The listener captures the bind-time position, so it opens the item that was at that index
      // when the tile was bound.
      holder.image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent(context, SlidePuzzleMain.class);
              // Concatenating with "" turns the values into strings, so a null image arrives as
              // the text "null".
              intent.putExtra( "image", puzzles.get(position).getImage() + "" );
              intent.putExtra( "id", puzzles.get(position).getId() + "" );


              // Needed because context may not be an Activity, and starting an activity from such
              // a context requires a new task.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
          }
      });

    }

    @Override
    public int getItemCount() {
        return puzzles.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView  score_puzzle;

        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.productimage);
            score_puzzle = itemView.findViewById(R.id.score_puzzle_image);
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when the connectivity service reports an active network.
        return cm.getActiveNetworkInfo() != null;
    }
}
