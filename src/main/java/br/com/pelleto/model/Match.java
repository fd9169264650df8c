/*
 * Maps a match object from JSON by its snake_case keys into fields with getters only. In the
 * tests' payloads, a ticket's bet fills the teams, name, date, sport and league. A league's own
 * match list fills only the name, date and quotations, so the other fields stay null there.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A match, as a ticket's bet or a league's list carries it.
 */
public class Match {
    @SerializedName("home_team")
    private String homeTeam;
    @SerializedName("away_team")
    private String awayTeam;
    @SerializedName("match_name")
    private String matchName;
    @SerializedName("human_date")
    private String humanDate;
    @SerializedName("sport")
    private Sport sport;
    @SerializedName("league")
    private League league;
    /**
     * Filled in the league listing's payload; the ticket payloads in the tests send no quotations,
     * so this stays null for a bet.
     */
    @SerializedName("quotations")
    private List<Quotation> quotations;

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getHumanDate() {
        return humanDate;
    }

    public Sport getSport() {
        return sport;
    }

    public League getLeague() {
        return league;
    }

    public List<Quotation> getQuotations() {
        return quotations;
    }
}
