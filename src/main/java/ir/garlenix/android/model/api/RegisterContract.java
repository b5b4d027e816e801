package ir.garlenix.android.model.api;

import java.util.List;

/** A contract as the farmer asks for it. */
public class RegisterContract {
    public List<RegisterProduct> products;
    public float area;

    public RegisterContract(List<RegisterProduct> products, float area) {
        this.products = products;
        this.area = area;
    }
}
