/*
 * One guess as two strings, home and away, read from the JSON keys palpite_casa and palpite_fora;
 * the scores are never parsed into numbers here.
 */
package br.com.pelleto.model.bolao;

import com.google.gson.annotations.SerializedName;

public class Palpite {

    @SerializedName("palpite_casa")
    private String palpiteCasa;
    @SerializedName("palpite_fora")
    private String palpiteFora;

    public String getPalpiteCasa() {
        return palpiteCasa;
    }

    public void setPalpiteCasa(String palpiteCasa) {
        this.palpiteCasa = palpiteCasa;
    }

    public String getPalpiteFora() {
        return palpiteFora;
    }

    public void setPalpiteFora(String palpiteFora) {
        this.palpiteFora = palpiteFora;
    }
}
