/*
 * Holds four integer score figures that Gson reads from a JSON object, filling each field from the
 * key in its @SerializedName annotation; plain getters and setters expose them.
 */
package com.lanravio.amrdiab.My_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score_Model {

@SerializedName("sound_rank")
@Expose
private Integer sound_rank;

@SerializedName("ask_rank")
@Expose
private Integer ask_rank;

@SerializedName("complete_rank")
@Expose
private Integer complete_rank;

/**
 * These are boxed Integers, so a key missing from the JSON leaves the field null, and unboxing
 * that getter result into an int throws.
 */
@SerializedName("total")
@Expose
private Integer total;

public Integer getSound_rank() {
        return sound_rank;
    }

public void setSound_rank(Integer sound_rank) {
        this.sound_rank = sound_rank;
    }

public Integer getComplete_rank() {
        return complete_rank;
    }

public void setComplete_rank(Integer complete_rank) {
        this.complete_rank = complete_rank;
    }

public Integer getAsk_rank() {
        return ask_rank;
    }

public void setAsk_rank(Integer ask_rank) {
        this.ask_rank = ask_rank;
    }

public Integer getTotal() {
        return total;
    }

public void setTotal(Integer total) {
        this.total = total;
    }

}
