package ir.garlenix.android.model.api;

/** A phone number and the code sent to it. */
public class LoginInput {
    public String phone_number;
    public String code;
    public String ref_id;

    public LoginInput(String phone_number, String code, String ref_id) {
        this.phone_number = phone_number;
        this.code = code;
        this.ref_id = ref_id;
    }
}
