package ir.garlenix.android.model.api;

/** The answer to a logout. */
public class LogoutOutput {
    public String message;
}
