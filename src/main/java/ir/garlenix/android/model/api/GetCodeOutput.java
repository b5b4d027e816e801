package ir.garlenix.android.model.api;

/** The answer to a login code request. */
public class GetCodeOutput {
    public String message;
}
