package ir.garlenix.android.model.api;

/** A logout request; the token travels in the header. */
public class LogoutInput {
}
