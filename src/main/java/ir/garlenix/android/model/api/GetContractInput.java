package ir.garlenix.android.model.api;

import java.util.List;

/** The products and land area a production estimate is asked for. */
public class GetContractInput {
    public List<String> product_ids;
    public float land_area;

    public GetContractInput(List<String> product_ids, float land_area) {
        this.product_ids = product_ids;
        this.land_area = land_area;
    }
}
