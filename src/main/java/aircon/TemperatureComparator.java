/*
 * Orders DeviceCode values by stTemp read as an integer, which is the order buildControlState
 * relies on to take a mode's lowest and highest learned temperature.
 */
package aircon;

import java.util.Comparator;

public final class TemperatureComparator<T> implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        DeviceCode first = (DeviceCode) object;
        Integer secondTemp = null;
        Integer firstTemp;
        try {
            String temp = first.stTemp;
            firstTemp = temp != null ? Integer.valueOf(Integer.parseInt(temp)) : null;
        } catch (Exception e) {
            firstTemp = 0;
        }
        DeviceCode second = (DeviceCode) object2;
        try {
            String temp = second.stTemp;
            if (temp != null) {
                secondTemp = Integer.parseInt(temp);
            }
        } catch (Exception e) {
            secondTemp = 0;
        }
        return kotlin.comparisons.ComparisonsKt.compareValues(firstTemp, secondTemp);
    }
}
