/*
 * Holds one choice name and its numeric value. value has no annotation, so Gson reads it from the
 * key value and leaves 0.0 when that key is missing.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Quotation {
    @SerializedName("choice_name")
    private String choiceName;
    private double value;

    public String getChoiceName() {
        return choiceName;
    }

    public void setChoiceName(String choiceName) {
        this.choiceName = choiceName;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
