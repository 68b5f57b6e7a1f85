package com.lanravio.amrdiab.My_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of the "complete" game: a part of a song and the words that complete it.
 */
public class CompleteModel {

@SerializedName("answer")
@Expose
private String answer;

@SerializedName("sound")
@Expose
private String sound;

public String getAnswer() {
        return answer;
    }

public String getSound() {
        return sound;
    }

}
