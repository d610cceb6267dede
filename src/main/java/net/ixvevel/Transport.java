/*
 * Connection operations: sending raw bytes, disconnecting, and reading state, ping, ids and
 * timing.
 */
package net.ixvevel;

public interface Transport {
    void disconnect(boolean notifyServer);

    void setMode(byte mode);

    boolean send(byte[] data);

    KindTag getState();

    int getPing();

    int getClientId();

    int getLatency();

    int getFlag();

    long getTime();
}
