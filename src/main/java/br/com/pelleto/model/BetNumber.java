package br.com.pelleto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One set of numbers of a "bet_numbers" ticket, with the event it was bet on.
 */
public class BetNumber {
    @SerializedName("quinhentos")
    private Quinhentos quinhentos;
    @SerializedName("numbers")
    private List<Number> numbers;

    public Quinhentos getQuinhentos() {
        return quinhentos;
    }

    public List<Number> getNumbers() {
        return numbers;
    }
}
