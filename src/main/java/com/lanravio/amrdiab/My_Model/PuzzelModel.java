/*
 * Gson fills id and image from the JSON fields of the same names, leaving either null when the
 * reply lacks it.
 */
package com.lanravio.amrdiab.My_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of the slide puzzle.
 */
public class PuzzelModel {

@SerializedName("id")
@Expose
private Integer id;

@SerializedName("image")
@Expose
private String image;

public Integer getId() {
        return id;
    }

public String getImage() {
        return image;
    }

}
