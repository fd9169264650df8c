/*
 * Printing settings read from JSON: a footnote, the name stored under the key APP_NAME, and two
 * integer settings under print_logo and printer_size, plus a logo Bitmap.
 */
package br.com.pelleto.model.bolao;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class Configuracao {

    @SerializedName("footnote")
    private String footNote;
    /**
     * The JSON key APP_NAME fills nomeBanca, so the Java name and the key differ.
     */
    @SerializedName("APP_NAME")
    private String nomeBanca;
    @SerializedName("print_logo")
    private int printLogo;
    @SerializedName("printer_size")
    private int printerSize;

    private Bitmap logo;

    public int getPrintLogo() {
        return printLogo;
    }

    public void setPrintLogo(int printLogo) {
        this.printLogo = printLogo;
    }

    public int getPrinterSize() {
        return printerSize;
    }

    public void setPrinterSize(int printerSize) {
        this.printerSize = printerSize;
    }

    public String getFootNote() {
        return footNote;
    }

    public void setFootNote(String footNote) {
        this.footNote = footNote;
    }

    public String getNomeBanca() {
        return nomeBanca;
    }

    public void setNomeBanca(String nomeBanca) {
        this.nomeBanca = nomeBanca;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }
}
