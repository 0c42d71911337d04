package aircon;

import java.util.ArrayList;

/**
 * Storage access for VirtualDevice, looked up by MAC address and virtual device id.
 */
public interface DeviceInfoDao {
  void insert(VirtualDevice... infos);

  void update(VirtualDevice info);

  VirtualDevice findByDevice(String mac, String vdev);

  ArrayList<VirtualDevice> listByMacAddress(String mac);

  void delete(VirtualDevice info);

  void deleteByMacAddress(String mac);
}
