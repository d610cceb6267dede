// Starts the stand-ins for the game's servers on this machine: the account service (HTTPS, see
// AccountService) and the UDP game server (see GameServer), on the address and ports given:
//   server.StandInServer [--host 127.0.0.1] [--https-port 443] [--udp-port 25000] [--keystore standin.p12]
//                        [--mods 100,101]   (account ids that are moderators: AmMod, GetMods)
// The client reaches both through its PlayerSettings.serverHost setting (default 127.0.0.1): the
// account calls go to https://<serverHost>/api/account/<Method> (port 443; a serverHost of host:port
// moves only these, as the game server takes only its host part), the game server to
// the UDP port the join reply gives (PortA), the region pings to PingPort on the region's address
// (ServerAddressOverrides: this host for every region).
package server;

import java.io.File;

public final class StandInServer {
    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int httpsPort = 443;
        int udpPort = 25000;
        File keyStore = new File("standin.p12");
        String mods = "";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--host":
                    host = args[i + 1];
                    break;
                case "--https-port":
                    httpsPort = Integer.parseInt(args[i + 1]);
                    break;
                case "--udp-port":
                    udpPort = Integer.parseInt(args[i + 1]);
                    break;
                case "--mods":
                    mods = args[i + 1];
                    break;
                case "--keystore":
                    keyStore = new File(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        AccountService accounts = new AccountService(host, udpPort);
        for (String id : mods.split(",")) {
            if (!id.trim().isEmpty()) {
                accounts.moderators.add(Integer.parseInt(id.trim()));
            }
        }
        accounts.start(httpsPort, keyStore);
        System.out.println("Account service: https://" + host + ":" + accounts.port() + "/api/account/");
        GameServer.launch(accounts, host, udpPort);
        System.out.println("Game server: udp://" + host + ":" + udpPort);
        // The client checks the certificate as it always does; its JVM is told to trust this one.
        System.out.println("Client JVM: JAVA_TOOL_OPTIONS=\"-Djavax.net.ssl.trustStore=" + keyStore.getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=standin\"");
        Thread.currentThread().join();
    }
}
