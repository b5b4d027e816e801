package ir.garlenix.android.model;

import java.util.ArrayList;
import java.util.List;

/** The fields of one product at one agricultural centre. */
public class GroupByLocation {
    public String markaz;
    public String cultivation;
    public String product_name;
    public int count;
    public List<Product> products = new ArrayList<>();
}
