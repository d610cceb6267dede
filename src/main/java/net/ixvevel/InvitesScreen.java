package net.ixvevel;

/**
 * The session side of a transport: packets received from the network come in through
 * onPacketReceived, packets made locally through enqueue.
 */
public interface InvitesScreen {
	void enqueue(Packet packet);

	void onPacketReceived(Packet2 packet);
}
