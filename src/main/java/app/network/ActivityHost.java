package app.network;

/**
 * The activity as the LAN and Bluetooth clients hold it.
 */
public interface ActivityHost {
}
