package ir.garlenix.android.model;

/** The terms and conditions text. */
public class Policy {
    public String body;
}
