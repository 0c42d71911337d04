package hardware;

import java.util.List;

import aircon.DeviceInfo3;

/**
 * Storage access for the paired extenders (HardwareInfo rows), keyed by MAC address.
 */
public interface HardwareInfoDao {
  List<DeviceInfo3> getAll();

  DeviceInfo3 findByMacAddress(String mac);

  // A row with the same MAC address is replaced.
  void insert(DeviceInfo3... infos);

  void update(DeviceInfo3 info);

  void delete(DeviceInfo3 info);
}
