package ir.garlenix.android.model;

/** What an answer of the server may carry: for how many seconds it may be served from the cache. */
public class MessangerOutput {
    public String cache;
}
