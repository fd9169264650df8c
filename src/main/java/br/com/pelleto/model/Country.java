/*
 * A league's country, mapped from JSON; it prints before the league, as in "Brasil: Série A".
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Country {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
