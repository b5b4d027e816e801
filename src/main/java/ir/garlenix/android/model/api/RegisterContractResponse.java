package ir.garlenix.android.model.api;

/** A registered contract's number. */
public class RegisterContractResponse {
    public String short_id;
    public String message;
}
