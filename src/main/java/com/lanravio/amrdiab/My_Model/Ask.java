package com.lanravio.amrdiab.My_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question of the quiz. It is also the reply of every post call, where the fields that the
 * reply lacks stay null; the reply of player/add carries the new player's id.
 */
public class Ask {

@SerializedName("id")
@Expose
private Integer id;

@SerializedName("question")
@Expose
private String question;

@SerializedName("choices")
@Expose
private List<String> choices;

@SerializedName("answer")
@Expose
private String answer;

public String getQuestion() {
        return question;
    }

public List<String> getChoices() {
        return choices;
    }

public String getAnswer() {
        return answer;
    }

}
