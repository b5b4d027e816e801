package ir.garlenix.android.model.api;

/** A field and the area of it under contract. */
public class RegisterProduct {
    public String unique_id;
    public float selected_area;

    public RegisterProduct(String unique_id, float selected_area) {
        this.unique_id = unique_id;
        this.selected_area = selected_area;
    }
}
