package ir.garlenix.android.model;

/** One field of a land: its farmer, its area and the part of it the farmer puts under contract. */
public class Product {
    public String unique_id;
    public int farmer_id;
    public float area;
    public float selected_area;
}
