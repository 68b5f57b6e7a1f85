package com.lanravio.amrdiab.My_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One song of the "listen" game: the audio to play and the song whose name is the answer.
 */
public class Sound {

@SerializedName("sound")
@Expose
private String sound;

@SerializedName("song")
@Expose
private Song song;

public String getSound() {
        return sound;
    }

public Song getSong() {
        return song;
    }

public static class Song {

    /**
     * The answer; the words of a name of several words are joined by '_'.
     */
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
            return name;
        }
    }

}
