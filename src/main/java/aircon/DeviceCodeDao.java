/*
 * Declares batch insert and lookup by MAC and virtual device id for DeviceCode rows.
 */
package aircon;

import java.util.ArrayList;

public interface DeviceCodeDao {
  void insert(DeviceCode... codes);

  ArrayList<DeviceCode> findByDevice(String mac, String vdev);
}
