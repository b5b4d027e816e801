package ir.garlenix.android.model.api;

import ir.garlenix.android.model.GroupByLocation;

import java.util.ArrayList;
import java.util.List;

/** The lands of the signed-in farmer, by location. */
public class GetByLocationOutput {
    public List<GroupByLocation> locations = new ArrayList<>();
}
