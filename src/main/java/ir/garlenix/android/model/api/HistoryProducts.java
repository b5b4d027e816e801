package ir.garlenix.android.model.api;

/** A product of a registered contract. */
public class HistoryProducts {
    public String unique_id;
    public float area;
}
