/*
 * A bet on a bolao as read by Gson, kept under the aposta key of TicketBolao: the ticket code,
 * value, bet date, seller, client, the bolao itself and its guesses. Every field is a plain
 * holder, and accessors get and set references without copying.
 */
package br.com.pelleto.model.bolao;

import br.com.pelleto.model.Seller;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PalpiteBolao {

    /**
     * The ticket code is read from the JSON key pin_unico.
     */
    @SerializedName("pin_unico")
    private String codigoBilhete;

    /**
     * The value and the bet date stay raw strings, and no number or date parsing is done here.
     */
    private String valor;

    @SerializedName("data_aposta")
    private String dataAposta;

    private Seller vendedor;

    /**
     * Gson binds by field name, so this is read from the key client even though the accessors are
     * named getCliente and setCliente; vendedor is likewise read from the key vendedor.
     */
    private Client client;

    private Bolao bolao;

    private List<Palpite> palpites;


    public String getCodigoBilhete() {
        return codigoBilhete;
    }

    public void setCodigoBilhete(String codigoBilhete) {
        this.codigoBilhete = codigoBilhete;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDataAposta() {
        return dataAposta;
    }

    public void setDataAposta(String dataAposta) {
        this.dataAposta = dataAposta;
    }

    public Seller getVendedor() {
        return vendedor;
    }

    public void setVendedor(Seller vendedor) {
        this.vendedor = vendedor;
    }

    public Client getCliente() {
        return client;
    }

    public void setCliente(Client client) {
        this.client = client;
    }

    public Bolao getBolao() {
        return bolao;
    }

    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    public List<Palpite> getPalpites() {
        return palpites;
    }

    public void setPalpites(List<Palpite> palpites) {
        this.palpites = palpites;
    }


}
