package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

/**
 * One number of a BetNumber, kept as the server's text.
 */
public class Number {
    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }
}
