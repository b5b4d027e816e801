package ir.garlenix.android.model;

/** A support service of a contract: so many units at a unit price. */
public class SupportService {
    public final String title;
    public final long number;
    public final long unitPrice;
    public final long totalPrice;

    public SupportService(String title, long number, long unitPrice) {
        this.title = title;
        this.number = number;
        this.unitPrice = unitPrice;
        this.totalPrice = number * unitPrice;
    }
}
