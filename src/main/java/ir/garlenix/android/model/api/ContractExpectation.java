package ir.garlenix.android.model.api;

import java.math.BigDecimal;

/** The production and price expected from the areas picked. */
public class ContractExpectation {
    public long expectation;
    public long price_per_kg;
    public BigDecimal total_price;
}
