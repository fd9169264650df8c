/*
 * Wrapper whose only field takes the ticket object found under the JSON key bet.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Ticket {

@SerializedName("bet")
    private Bilhete bilhete;

    public Bilhete getBilhete() {
        return bilhete;
    }

    public void setBilhete(Bilhete bilhete) {
        this.bilhete = bilhete;
    }
}
