/*
 * Contract for reading and changing stored extender rows; rows are matched by MAC address, and
 * HardwareInfoDaoImpl answers each call with SQLite statements.
 */
package hardware;

import java.util.List;

import aircon.HardwareInfo;

/**
 * Storage access for the paired extenders (HardwareInfo rows), keyed by MAC address.
 */
public interface HardwareInfoDao {
  List<HardwareInfo> getAll();

  HardwareInfo findByMacAddress(String mac);

  // A row with the same MAC address is replaced.
  void insert(HardwareInfo... infos);

  void update(HardwareInfo info);

  void delete(HardwareInfo info);
}
