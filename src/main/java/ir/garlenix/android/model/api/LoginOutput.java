package ir.garlenix.android.model.api;

/** The token of a signed-in farmer, and whether the server knows him yet. */
public class LoginOutput {
    public String token;
    public boolean registered;
}
