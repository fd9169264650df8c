/*
 * Stores one Bolao record as Gson maps it from JSON: an id, a name and a stake, three integer
 * place fields, prize texts for the first five places, seller and manager commissions, a
 * finalization date, a status and an events value. The class only stores what the server sent and
 * derives nothing. Gson fills the fields directly, so the setters do not run during parsing.
 * Bilhete links to it through its bolao field, and the presence of that field alone decides
 * Bilhete.isBolao.
 */
package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

public class Bolao {
    /**
     * Integer fields keep 0 when their key is absent from the JSON. A 0 id or commission can
     * therefore mean either a real zero or a missing value.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("bet_value")
    private String betValue;
    /**
     * The three place fields are integers, unlike the five prize fields that follow, which are
     * kept as text. Nothing in this class ties the two groups together.
     */
    @SerializedName("first_place")
    private int firstPlace;
    @SerializedName("second_place")
    private int secondPlace;
    @SerializedName("third_place")
    private int thirdPlace;
    /**
     * Prize keys are declared from fourth to fifth and then from first to third. Gson matches by
     * key name, so declaration order does not affect parsing.
     */
    @SerializedName("fourth_place_prize")
    private String fourthPlacePrize;
    @SerializedName("fifth_place_prize")
    private String fifthPlacePrize;
    @SerializedName("first_place_prize")
    private String firstPlacePrize;
    @SerializedName("second_place_prize")
    private String secondPlacePrize;
    @SerializedName("third_place_prize")
    private String thirdPlacePrize;
    @SerializedName("seller_commission")
    private int sellerCommission;
    @SerializedName("manager_commission")
    private int managerCommission;
    @SerializedName("finalization_date")
    private String finalizationDate;
    @SerializedName("status")
    private String status;
    /**
     * events is stored as one string exactly as received, so any structure inside it has to be
     * parsed by the caller.
     */
    @SerializedName("events")
    private String events;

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

    public int getFirstPlace() {
        return firstPlace;
    }

    public void setFirstPlace(int firstPlace) {
        this.firstPlace = firstPlace;
    }

    public int getSecondPlace() {
        return secondPlace;
    }

    public void setSecondPlace(int secondPlace) {
        this.secondPlace = secondPlace;
    }

    public int getThirdPlace() {
        return thirdPlace;
    }

    public void setThirdPlace(int thirdPlace) {
        this.thirdPlace = thirdPlace;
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

    public int getSellerCommission() {
        return sellerCommission;
    }

    public void setSellerCommission(int sellerCommission) {
        this.sellerCommission = sellerCommission;
    }

    public int getManagerCommission() {
        return managerCommission;
    }

    public void setManagerCommission(int managerCommission) {
        this.managerCommission = managerCommission;
    }

    public String getFinalizationDate() {
        return finalizationDate;
    }

    public void setFinalizationDate(String finalizationDate) {
        this.finalizationDate = finalizationDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
