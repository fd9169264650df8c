/*
 * Top level of a ticket response. Gson puts the bet found under aposta into a PalpiteBolao and the
 * print settings found under configuracoes into a Configuracao.
 */
package br.com.pelleto.model.bolao;

import com.google.gson.annotations.SerializedName;

public class TicketBolao {

    @SerializedName("aposta")
    private PalpiteBolao palpiteBolao;

    @SerializedName("configuracoes")
    private Configuracao configuracao;


    public PalpiteBolao getPalpiteBolao() {
        return palpiteBolao;
    }

    public void setPalpiteBolao(PalpiteBolao palpiteBolao) {
        this.palpiteBolao = palpiteBolao;
    }

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        this.configuracao = configuracao;
    }

}
