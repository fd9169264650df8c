package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A league with its country. The matches are filled only where the league is printed on its own.
 */
public class League {
    @SerializedName("name")
    private String name;
    @SerializedName("country")
    private Country country;
    @SerializedName("matches")
    private List<Match> matches;

    public String getName() {
        return name;
    }

    public Country getCountry() {
        return country;
    }

    public List<Match> getMatches() {
        return matches;
    }
}
