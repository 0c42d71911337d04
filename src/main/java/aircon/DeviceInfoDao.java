package aircon;

import java.util.ArrayList;

/**
 * Storage access for DeviceInfo2, looked up by MAC address and virtual device id.
 */
public interface DeviceInfoDao {
  void insert(DeviceInfo2... infos);

  void update(DeviceInfo2 info);

  DeviceInfo2 findByDevice(String mac, String vdev);

  ArrayList<DeviceInfo2> listByMacAddress(String mac);

  void delete(DeviceInfo2 info);

  void deleteByMacAddress(String mac);
}
