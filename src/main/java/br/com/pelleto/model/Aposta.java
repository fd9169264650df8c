/*
 * Maps one entry of a ticket's bet list from JSON through Gson's @SerializedName keys into fields
 * with getters only. A key that is absent from the payload leaves its field null.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

/**
 * One bet of a ticket, from the "tips" list. The value and the odds stay the server's text.
 */
public class Aposta {
    /**
     * The bet's match; in the print tests, two bets on the same match print under a single heading
     * for that match.
     */
    @SerializedName("match")
    private Match match;
    @SerializedName("bet_name")
    private String betName;
    @SerializedName("choice_name")
    private String choiceName;
    @SerializedName("value")
    private String value;
    @SerializedName("odd")
    private String odd;
    @SerializedName("quota")
    private String quota;
    /**
     * In the tickets the tests send, only this odd is set, with a comma decimal such as "2,00".
     */
    @SerializedName("individual_odd")
    private String individualOdd;

    public Match getMatch() {
        return match;
    }

    public String getBetName() {
        return betName;
    }

    public String getChoiceName() {
        return choiceName;
    }

    public String getValue() {
        return value;
    }

    public String getOdd() {
        return odd;
    }

    public String getQuota() {
        return quota;
    }

    public String getIndividualOdd() {
        return individualOdd;
    }
}
