package ir.garlenix.android.model.api;

/** The amount the bank confirms for a bank number. */
public class BankValidationResponse {
    public long amount;
}
