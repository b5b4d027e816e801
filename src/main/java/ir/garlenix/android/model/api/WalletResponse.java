package ir.garlenix.android.model.api;

/** The farmer's wallet balance. */
public class WalletResponse {
    public long balance;
}
