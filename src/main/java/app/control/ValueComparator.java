/*
 * Orders numeric strings by their integer value, so "9" sorts before "10".
 */
package app.control;

import java.util.Comparator;

public final class ValueComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object other) {
        // Throws NumberFormatException for non-numeric strings.
        return kotlin.comparisons.ComparisonsKt.compareValues(Integer.parseInt((String) obj), Integer.parseInt((String) other));
    }
}
