/*
 * Seller data nested in a ticket under the key seller. name maps to the key name, and
 * percentual_premio maps to a double that stays 0.0 if absent.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Seller {

    private String name;
    @SerializedName("percentual_premio")
    private double percentualPremio;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPercentualPremio() {
        return percentualPremio;
    }

    public void setPercentualPremio(double percentualPremio) {
        this.percentualPremio = percentualPremio;
    }
}
