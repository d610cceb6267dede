package app.game;

import app.ui3.UiHelper;
import java.net.Inet4Address;
import java.net.InetAddress;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device's network is this machine's loopback (tests talk to no other address), so a LAN
 * host and the LAN search, which run on the device's own IPv4 network, stay on it. Tests that open
 * the LAN screen use it with instrumentedPackages = "app.ui3".
 */
@Implements(UiHelper.class)
public class LoopbackNetwork {
    @Implementation
    protected static Inet4Address getLocalIpv4Address() {
        return (Inet4Address) InetAddress.getLoopbackAddress();
    }
}
