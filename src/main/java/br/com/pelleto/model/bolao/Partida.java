package br.com.pelleto.model.bolao;

import com.google.gson.annotations.SerializedName;

/**
 * A match of a pool, in the same order as the bet's guesses.
 */
public class Partida {

    @SerializedName("data_partida")
    private String dataPartida;
    @SerializedName("time_casa")
    private String timeCasa;
    @SerializedName("time_fora")
    private String timeFora;

    public String getDataPartida() {
        return dataPartida;
    }

    public String getTimeCasa() {
        return timeCasa;
    }

    public String getTimeFora() {
        return timeFora;
    }
}
