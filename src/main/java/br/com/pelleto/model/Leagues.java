/*
 * Wraps the object found under the JSON key league for Gson.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Leagues {
    @SerializedName("league")
    private League league;

    public League getLeague() {
        return league;
    }
}
