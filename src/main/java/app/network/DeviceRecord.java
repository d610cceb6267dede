/*
 * Plain holder for a device's name, address and a timestamp.
 */
package app.network;

public final class DeviceRecord {
   public String name;
   public String address;
   public long timestamp;
}
