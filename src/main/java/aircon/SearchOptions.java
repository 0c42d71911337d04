package aircon;

import java.util.ArrayList;

/**
 * One mode of an AC's capability summary (AcSummary.supportModes). Its JSON keys: name = mode,
 * batchSize = maxTemp, batchLimit = minTemp, includedIds = fan, excludedIds = swing,
 * tags = swingH, filters = temps.
 */
public final class SearchOptions {
    public int batchLimit;
    public int batchSize;
    public String name = "";
    public ArrayList<String> excludedIds;
    public ArrayList<String> filters;
    public ArrayList<String> includedIds;
    public ArrayList<String> tags;

    {
        ArrayList<String> localIncludedIds = new ArrayList<>();
        ArrayList<String> localExcludedIds = new ArrayList<>();
        ArrayList<String> localTags = new ArrayList<>();
        ArrayList<String> localFilters = new ArrayList<>();
        batchSize = 25;
        batchLimit = 25;
        includedIds = localIncludedIds;
        excludedIds = localExcludedIds;
        tags = localTags;
        filters = localFilters;
    }

    // The mode's temperatures, under the name the AC screen reads them by.
    public final ArrayList<String> getTemps() {
        return filters;
    }

    public final SearchOptions copy() {
        SearchOptions c = new SearchOptions();
        c.name = this.name;
        c.batchSize = this.batchSize;
        c.batchLimit = this.batchLimit;
        // Copies go into fresh lists, so adding to or removing from the copy's lists leaves this
        // instance's lists unchanged.
        c.includedIds.addAll(this.includedIds);
        c.excludedIds.addAll(this.excludedIds);
        c.tags.addAll(this.tags);
        c.filters.addAll(this.filters);
        return c;
    }
}
