/*
 * Holds one ticket as Gson maps it from a JSON object. Each annotated field takes the value of the
 * key named in its annotation, and unannotated fields use their own field name as the key. The
 * nested seller, bet numbers, tips and bolao objects are mapped by their own classes in the same
 * pass. Gson writes the fields directly, so none of the setters run during parsing; they serve
 * code that fills or alters a ticket afterwards.
 */
package br.com.pelleto.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bilhete {

    /**
     * Capitalised fields such as this one are assigned in their setters without this, which works
     * only because the parameter name starts lower-case. Renaming the field to match the parameter
     * would turn the setter into a self-assignment.
     */
    @SerializedName("id")
    private String NumeroBilhete;
    @SerializedName("bet_date")
    private String Emissao;
    @SerializedName("client_name")
    private String apostador;
    @SerializedName("tips_quantity")
    private String QtdeJogos;
    /**
     * Amounts that arrive as text are kept unparsed, so code that does arithmetic on them must
     * parse them first. The prize below arrives as a number instead.
     */
    @SerializedName("bet_value")
    private String totalApostado;
    @SerializedName("quotation_total")
    private String cotacao;
    @SerializedName("print_logo")
    private int printLogo;
    @SerializedName("printer_size")
    private int printerSize;
    @SerializedName("prize")
    private double Retorno;
    @SerializedName("seller")
    private Seller vendedor;
    @SerializedName("footnote")
    private String footNote;
    @SerializedName("APP_NAME")
    private String appName;
    @SerializedName("bet_numbers")
    private List<BetNumber> betNumbers;
    /**
     * Neither this field nor commission carries an annotation, so Gson reads them from keys
     * spelled exactly logo and commission. When those keys are absent the fields stay null and
     * 0.0.
     */
    private Bitmap logo;
    private double commission;
    @SerializedName("tips")
    private List<Aposta> Apostas;
    @SerializedName("CDA_LINK")
    private String cdaLink;
    @SerializedName("bolao_id")
    private String bolaoId;
    @SerializedName("bolao")
    private Bolao bolao;

    public String getNumeroBilhete() {
        return NumeroBilhete;
    }

    public void setNumeroBilhete(String numeroBilhete) {
        NumeroBilhete = numeroBilhete;
    }

    public String getEmissao() {
        return Emissao;
    }

    public void setEmissao(String emissao) {
        Emissao = emissao;
    }

    public Seller getVendedor() {
        return vendedor;
    }

    public void setVendedor(Seller vendedor) {
        this.vendedor = vendedor;
    }

    public String getApostador() {
        return apostador;
    }

    public void setApostador(String apostador) {
        this.apostador = apostador;
    }

    public String getQtdeJogos() {
        return QtdeJogos;
    }

    public void setQtdeJogos(String qtdeJogos) {
        QtdeJogos = qtdeJogos;
    }

    public String getTotalApostado() {
        return totalApostado;
    }

    public void setTotalApostado(String totalApostado) {
        this.totalApostado = totalApostado;
    }

    public String getCotacao() {
        return cotacao;
    }

    public void setCotacao(String cotacao) {
        this.cotacao = cotacao;
    }

    public double getRetorno() {
        return Retorno;
    }

    public void setRetorno(double retorno) {
        Retorno = retorno;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public List<Aposta> getApostas() {
        return Apostas;
    }

    public void setApostas(List<Aposta> apostas) {
        Apostas = apostas;
    }

    public String getCdaLink() {
        return cdaLink;
    }

    public void setCdaLink(String cdaLink) {
        this.cdaLink = cdaLink;
    }

    public String getBolaoId() {
        return bolaoId;
    }

    public void setBolaoId(String bolaoId) {
        this.bolaoId = bolaoId;
    }

    public Bolao getBolao() {
        return bolao;
    }

    public void setBolao(Bolao bolao) {
        this.bolao = bolao;
    }

    /**
     * True only when the nested bolao object was present. A ticket that carries just bolao_id,
     * with no bolao key, returns false: for example, {"bolao_id":"7"} gives false.
     */
    public boolean isBolao() {
        return bolao != null;
    }

    public List<BetNumber> getBetNumbers() {
        return betNumbers;
    }

    public void setBetNumbers(List<BetNumber> betNumbers) {
        this.betNumbers = betNumbers;
    }
}
