/*
 * Declares the Retrofit endpoints: four GETs fetch full lists of game content, one fetches a
 * single score object, and five form-encoded POSTs record a player or a player's result per game
 * type. Paths are relative and resolve against the base URL of the Retrofit instance that creates
 * this interface.
 */
package com.lanravio.amrdiab.My_interface;

import com.lanravio.amrdiab.My_Model.Ask;
import com.lanravio.amrdiab.My_Model.CompleteModel;
import com.lanravio.amrdiab.My_Model.PuzzelModel;
import com.lanravio.amrdiab.My_Model.Score_Model;
import com.lanravio.amrdiab.My_Model.Sound;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface APiService {

    @GET("puzzel/all")
    Call<List<PuzzelModel>> getpuzzel();

    @GET("complete/all")
    Call<List<CompleteModel>> getComplete();

    @GET("sound/all")
    Call<List<Sound>> getsong();

    @GET("ask/all")
    Call<List<Ask>> getask();

    /**
     * This endpoint returns one object rather than a list, so the response body must be a single
     * JSON object.
     */
    @GET("score/all")
    Call<Score_Model> getScore();

    @FormUrlEncoded
    @POST("player/add")
    Call<Ask> send_data(@Field("name") String name, @Field("email") String email);


    /**
     * Every form field is a String, so callers convert values such as score to text first, and
     * each reply is parsed as Ask.
     */
    @FormUrlEncoded
    @POST("askplayer/add")
    Call<Ask> send_detail_ask(@Field("singer_id") String singer_id, @Field("player_id") String player_id, @Field("level") String level, @Field("score") String score);


    @FormUrlEncoded
    @POST("soundplayer/add")
    Call<Ask> send_detail_listen(@Field("singer_id") String singer_id, @Field("player_id") String player_id, @Field("level") String level, @Field("score") String score);

    /**
     * Unlike the other result posts, this one sends image_id in place of level.
     */
    @FormUrlEncoded
    @POST("puzzelplayer/add")
    Call<Ask> send_detail_puzzel(@Field("singer_id") String singer_id, @Field("player_id") String player_id, @Field("image_id") String image_id, @Field("score") String score);


    @FormUrlEncoded
    @POST("completeplayer/add")
    Call<Ask> send_detail_complete(@Field("singer_id") String singer_id, @Field("player_id") String player_id, @Field("level") String level, @Field("score") String score);



}
