/*
 * Gson-mapped model of a bolao read from JSON, holding its name, three prize texts, its list of
 * matches and its type. Fields without @SerializedName, such as nome and partidas, are bound to
 * the JSON key equal to the field name, so renaming them changes what gets read.
 */
package br.com.pelleto.model.bolao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bolao {

    private String nome;

    /**
     * The prizes for first to third place arrive as plain strings under premio_1_lugar to
     * premio_3_lugar, and nothing here parses them into amounts.
     */
    @SerializedName("premio_1_lugar")
    private String premioUm;

    @SerializedName("premio_2_lugar")
    private String premioDois;

    @SerializedName("premio_3_lugar")
    private String premioTres;

    private List<Partida> partidas;

    @SerializedName("tipo_bolao")
    private String tipoBolao;


    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPremioUm() {
        return premioUm;
    }

    public void setPremioUm(String premioUm) {
        this.premioUm = premioUm;
    }

    public String getPremioDois() {
        return premioDois;
    }

    public void setPremioDois(String premioDois) {
        this.premioDois = premioDois;
    }

    public String getPremioTres() {
        return premioTres;
    }

    public void setPremioTres(String premioTres) {
        this.premioTres = premioTres;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller are seen by this
     * object.
     */
    public List<Partida> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<Partida> partidas) {
        this.partidas = partidas;
    }

    public String getTipoBolao() {
        return tipoBolao;
    }

    public void setTipoBolao(String tipoBolao) {
        this.tipoBolao = tipoBolao;
    }


}
