/*
 * Holds one Quinhentos record as Gson maps it from JSON: a stake, five prize values with five
 * matching prize results, a finalization date, a seller commission, two integer amounts, a status,
 * and creation and update timestamps. Every field carries an annotation, so renaming a Java field
 * does not change parsing, but the quoted key must match the server's key exactly. Gson writes the
 * fields directly, and the setters serve code that builds or edits a record afterwards. Nothing
 * here computes or checks values.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Quinhentos {
    /**
     * The id uses the same key as Bolao's id, but the two classes are separate. Gson ignores keys
     * a class does not declare, so parsing a bolao object as this type would still succeed and
     * would silently drop keys such as first_place.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("bet_value")
    private String betValue;
    /**
     * Each place has a pair of text fields: the prize here and a matching _result key further
     * down. Both are kept as strings exactly as received, so comparing or summing them needs
     * parsing first.
     */
    @SerializedName("first_place_prize")
    private String firstPlacePrize;
    @SerializedName("second_place_prize")
    private String secondPlacePrize;
    @SerializedName("third_place_prize")
    private String thirdPlacePrize;
    @SerializedName("fourth_place_prize")
    private String fourthPlacePrize;
    @SerializedName("fifth_place_prize")
    private String fifthPlacePrize;
    /**
     * Result fields stay null whenever their key is missing from the JSON, so readers must handle
     * null for any of the five.
     */
    @SerializedName("first_place_prize_result")
    private String firstPlacePrizeResult;
    @SerializedName("second_place_prize_result")
    private String secondPlacePrizeResult;
    @SerializedName("third_place_prize_result")
    private String thirdPlacePrizeResult;
    @SerializedName("fourth_place_prize_result")
    private String fourthPlacePrizeResult;
    @SerializedName("fifth_place_prize_result")
    private String fifthPlacePrizeResult;
    @SerializedName("finalization_date")
    private String finalizationDate;
    /**
     * Unlike Bolao, this type has no manager commission. seller_commission is an int that stays 0
     * when absent.
     */
    @SerializedName("seller_commission")
    private int sellerCommission;
    /**
     * amount_thousands and amount_digits are plain integers taken as sent. This class neither
     * combines them nor checks their range.
     */
    @SerializedName("amount_thousands")
    private int amountThousands;
    @SerializedName("amount_digits")
    private int amountDigits;
    @SerializedName("status")
    private String status;
    /**
     * Timestamps are kept as raw strings, with no date parsing or time zone handling here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBetValue() {
        return betValue;
    }

    public void setBetValue(String betValue) {
        this.betValue = betValue;
    }

    public String getFirstPlacePrize() {
        return firstPlacePrize;
    }

    public void setFirstPlacePrize(String firstPlacePrize) {
        this.firstPlacePrize = firstPlacePrize;
    }

    public String getSecondPlacePrize() {
        return secondPlacePrize;
    }

    public void setSecondPlacePrize(String secondPlacePrize) {
        this.secondPlacePrize = secondPlacePrize;
    }

    public String getThirdPlacePrize() {
        return thirdPlacePrize;
    }

    public void setThirdPlacePrize(String thirdPlacePrize) {
        this.thirdPlacePrize = thirdPlacePrize;
    }

    public String getFourthPlacePrize() {
        return fourthPlacePrize;
    }

    public void setFourthPlacePrize(String fourthPlacePrize) {
        this.fourthPlacePrize = fourthPlacePrize;
    }

    public String getFifthPlacePrize() {
        return fifthPlacePrize;
    }

    public void setFifthPlacePrize(String fifthPlacePrize) {
        this.fifthPlacePrize = fifthPlacePrize;
    }

    public String getFirstPlacePrizeResult() {
        return firstPlacePrizeResult;
    }

    public void setFirstPlacePrizeResult(String firstPlacePrizeResult) {
        this.firstPlacePrizeResult = firstPlacePrizeResult;
    }

    public String getSecondPlacePrizeResult() {
        return secondPlacePrizeResult;
    }

    public void setSecondPlacePrizeResult(String secondPlacePrizeResult) {
        this.secondPlacePrizeResult = secondPlacePrizeResult;
    }

    public String getThirdPlacePrizeResult() {
        return thirdPlacePrizeResult;
    }

    public void setThirdPlacePrizeResult(String thirdPlacePrizeResult) {
        this.thirdPlacePrizeResult = thirdPlacePrizeResult;
    }

    public String getFourthPlacePrizeResult() {
        return fourthPlacePrizeResult;
    }

    public void setFourthPlacePrizeResult(String fourthPlacePrizeResult) {
        this.fourthPlacePrizeResult = fourthPlacePrizeResult;
    }

    public String getFifthPlacePrizeResult() {
        return fifthPlacePrizeResult;
    }

    public void setFifthPlacePrizeResult(String fifthPlacePrizeResult) {
        this.fifthPlacePrizeResult = fifthPlacePrizeResult;
    }

    public String getFinalizationDate() {
        return finalizationDate;
    }

    public void setFinalizationDate(String finalizationDate) {
        this.finalizationDate = finalizationDate;
    }

    public int getSellerCommission() {
        return sellerCommission;
    }

    public void setSellerCommission(int sellerCommission) {
        this.sellerCommission = sellerCommission;
    }

    public int getAmountThousands() {
        return amountThousands;
    }

    public void setAmountThousands(int amountThousands) {
        this.amountThousands = amountThousands;
    }

    public int getAmountDigits() {
        return amountDigits;
    }

    public void setAmountDigits(int amountDigits) {
        this.amountDigits = amountDigits;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
