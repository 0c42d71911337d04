/*
 * Comparator that sorts Brand objects in ascending order of their extra field.
 */
package app.api;

import aircon.Brand;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders brands by their extra value.
public final class OrderComparator<T> implements Comparator {
    public OrderComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        Brand firstBrand = (Brand) first;
        Brand secondBrand = (Brand) second;
        // compareValues puts a null extra before any non-null one; an argument that is not a Brand
        // throws ClassCastException at the casts above.
        return ComparisonsKt.compareValues(firstBrand.extra, secondBrand.extra);
    }
}
