package ir.garlenix.android.model.api;

import java.util.ArrayList;
import java.util.List;

/** The contracts of the signed-in farmer. */
public class ContractHistoryList {
    public List<ContractHistory> contracts = new ArrayList<>();
}
