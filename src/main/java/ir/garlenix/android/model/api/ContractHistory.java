/*
 * Holds one contract as the server returns it: ids, status strings, date, total price and
 * products. status reuses the contract screen's STATE enum.
 */
package ir.garlenix.android.model.api;

import ir.garlenix.android.ui.fragment.contract.CultivationContractFragment;

import java.util.ArrayList;
import java.util.List;

/** A registered contract. */
public class ContractHistory {
    public String short_id;
    public String ajix_contract_id;
    public String ajix_status;
    public String date;
    public double total_price;
    public CultivationContractFragment.STATE status;
    public List<HistoryProducts> products = new ArrayList<>();
}
