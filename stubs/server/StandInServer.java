// Starts the stand-ins for the game's servers on this machine: the account service (HTTPS, see
// AccountService) and the UDP game server (see GameServer), on the address and ports given:
//   server.StandInServer [--host 127.0.0.1] [--https-port 443] [--udp-port 25000] [--keystore standin.p12]
// The client reaches both through its PlayerSettings.serverHost setting (default 127.0.0.1): the
// account calls go to https://<serverHost>/api/account/<Method> (port 443 unless serverHost names
// one), the game server to the UDP port the join reply gives (PortA), the region pings to PingPort.
package server;

import java.io.File;

public final class StandInServer {
    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int httpsPort = 443;
        int udpPort = 25000;
        File keyStore = new File("standin.p12");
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
                case "--keystore":
                    keyStore = new File(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        AccountService accounts = new AccountService(host, udpPort);
        accounts.start(httpsPort, keyStore);
        GameServer game = new GameServer(accounts);
        game.feed = new WorldFeed();
        game.start(host, udpPort);
        System.out.println("Account service: https://" + host + ":" + accounts.port() + "/api/account/");
        System.out.println("Game server: udp://" + host + ":" + game.port());
        System.out.println("Client JVM trust: -Djavax.net.ssl.trustStore=" + keyStore.getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=standin -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
