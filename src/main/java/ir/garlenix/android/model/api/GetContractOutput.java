package ir.garlenix.android.model.api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A contract as the server computes it from a RegisterContract. */
public class GetContractOutput {
    public float area;
    public long expectation;
    public long price_per_kg;
    public BigDecimal total_price;
    public List<RegisterProduct> products = new ArrayList<>();
}
