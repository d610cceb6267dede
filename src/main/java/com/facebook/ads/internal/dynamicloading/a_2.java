package com.facebook.ads.internal.dynamicloading;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import app.game.GameSession;
import app.network.BluetoothClient;
import app.network.BluetoothServer;
import app.network.ConnectionBase;
import app.network.ReadState;
import app.network.TcpServer;
import app.network.UdpClient;
import app.ui2.ActivityTask;
import app.ui2.ApplyStateTask;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.UUID;
import java.util.logging.Level;
import net.ixvevel.BaseEntityPacket;
import net.ixvevel.IntPairMessage;
import net.ixvevel.KindTag;
import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PlayerEntry;
import net.ixvevel.ScaleInfoPacket;
import net.ixvevel.StatsPacket;
import net.ixvevel.TimestampPacket;
import protocol.PacketOutputStream;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The LAN and Bluetooth socket threads, chosen by kind: 0 connects a UdpClient over TCP, 1
 * accepts TCP clients for a TcpServer, 2 accepts RFCOMM clients for a BluetoothServer, 3 connects
 * a BluetoothClient over RFCOMM, 4 and 5 read one accepted TCP or RFCOMM client. The socket is
 * kept in b so that the owner can close it to end the thread.
 */
public final class a_2 extends Thread {
	public final int kind;
	public final Object owner;
	public final Object device;
	public final UUID uuid;
	public volatile Object b;

	public a_2(UdpClient client) {
		this(0, client, null, null);
	}

	public a_2(TcpServer server) {
		this(1, server, null, null);
	}

	public a_2(BluetoothServer server, UUID uuid) {
		this(2, server, null, uuid);
	}

	public a_2(BluetoothClient client, BluetoothDevice device, UUID uuid) {
		this(3, client, device, uuid);
	}

	public a_2(int kind, Object owner, Object device, UUID uuid) {
		this.kind = kind;
		this.owner = owner;
		this.device = device;
		this.uuid = uuid;
	}

	@Override
	public final void run() {
		try {
			switch (this.kind) {
			case 0: {
				UdpClient client = (UdpClient) this.owner;
				Socket socket = new Socket();
				this.b = socket;
				socket.connect(new InetSocketAddress(client.host, client.port), 5000);
				socket.setTcpNoDelay(true);
				client.outputStream = socket.getOutputStream();
				synchronized (client) {
					client.state = KindTag.THREE;
				}
				joinHost((MainActivity) client.activity);
				readClient(client, socket.getInputStream(), client.readState);
				return;
			}
			case 1: {
				TcpServer server = (TcpServer) this.owner;
				ServerSocket serverSocket = new ServerSocket(server.port);
				this.b = serverSocket;
				server.running = false;
				while (!serverSocket.isClosed()) {
					Socket socket = serverSocket.accept();
					socket.setTcpNoDelay(true);
					a_2 reader = new a_2(4, server, socket, null);
					synchronized (server) {
						server.clientThreads.put(socket, reader);
					}
					reader.start();
				}
				return;
			}
			case 2: {
				BluetoothServer server = (BluetoothServer) this.owner;
				BluetoothServerSocket serverSocket = server.adapter.listenUsingRfcommWithServiceRecord("LAN", this.uuid);
				this.b = serverSocket;
				server.running = false;
				while (true) {
					BluetoothSocket socket = serverSocket.accept();
					a_2 reader = new a_2(5, server, socket, null);
					synchronized (server) {
						server.threads.put(socket, reader);
					}
					reader.start();
				}
			}
			case 3: {
				BluetoothClient client = (BluetoothClient) this.owner;
				BluetoothSocket socket = ((BluetoothDevice) this.device).createRfcommSocketToServiceRecord(this.uuid);
				this.b = socket;
				socket.connect();
				client.outputStream = socket.getOutputStream();
				client.running = false;
				synchronized (client) {
					client.state = KindTag.THREE;
				}
				joinHost((MainActivity) client.activity);
				readClient(client, socket.getInputStream(), client.readState);
				return;
			}
			case 4: {
				TcpServer server = (TcpServer) this.owner;
				Socket socket = (Socket) this.device;
				this.b = socket;
				PlayerEntry player = null;
				try {
					InputStream in = socket.getInputStream();
					ReadState state = new ReadState();
					while (!isInterrupted()) {
						Packet packet = server.readPacket(in, state);
						if (packet == null) {
							continue;
						}
						if (packet.type == 6) {
							player = join((BaseEntityPacket) packet, server.clientCount);
							synchronized (server) {
								server.sockets.put(player.entityId, socket);
							}
							server.listener.handlePacket(packet);
							server.onPacket(IntPairMessage.encode(new PacketOutputStream(), player.rootId, player.index, player.entityId), player);
						} else {
							server.listener.handlePacket(packet);
						}
					}
				} finally {
					if (player != null) {
						synchronized (server) {
							server.disconnectClient(player);
						}
					} else {
						synchronized (server) {
							server.clientThreads.remove(socket);
						}
						socket.close();
					}
				}
				return;
			}
			case 5: {
				BluetoothServer server = (BluetoothServer) this.owner;
				BluetoothSocket socket = (BluetoothSocket) this.device;
				this.b = socket;
				PlayerEntry player = null;
				try {
					InputStream in = socket.getInputStream();
					ReadState state = new ReadState();
					while (!isInterrupted()) {
						Packet packet = server.readPacket(in, state);
						if (packet == null) {
							continue;
						}
						if (packet.type == 6) {
							player = join((BaseEntityPacket) packet, server.clientIds);
							synchronized (server) {
								server.sockets.put(player.entityId, socket);
							}
							server.listener.handlePacket(packet);
							server.onPacket(IntPairMessage.encode(new PacketOutputStream(), player.rootId, player.index, player.entityId), player);
						} else {
							server.listener.handlePacket(packet);
						}
					}
				} finally {
					if (player != null) {
						server.removeClient(player);
					} else {
						synchronized (server) {
							server.threads.remove(socket);
						}
						socket.close();
					}
				}
				return;
			}
			default:
				return;
			}
		} catch (Exception e) {
			Level level = Level.SEVERE;
			e.getMessage();
		} finally {
			if (this.kind == 0) {
				((UdpClient) this.owner).disconnect();
			} else if (this.kind == 3) {
				((BluetoothClient) this.owner).disconnect();
			}
		}
	}

	/**
	 * Once connected, the session joins the host's game over this client (ActivityTask 4 sends the
	 * join through MainActivity's sessionB or sessionD).
	 */
	public static void joinHost(MainActivity activity) {
		activity.runOnUiThread(new ActivityTask(4, activity));
	}

	/**
	 * Gives a joining player its two ids from the shared counter, as Connection does for the
	 * local player.
	 */
	public static PlayerEntry join(BaseEntityPacket packet, java.util.concurrent.atomic.AtomicInteger ids) {
		PlayerEntry player = packet.itemData.position;
		player.entityId = ids.getAndIncrement();
		player.index = ids.getAndIncrement();
		player.rootId = packet.entityId;
		player.version = packet.shortValue;
		return player;
	}

	/**
	 * Reads the host's messages until the stream ends. Types 1 and 81 answer the handshake, a 7
	 * naming this client ends it, everything else goes to the session while it plays over this
	 * client.
	 */
	public static void readClient(ConnectionBase client, InputStream in, ReadState state) throws Exception {
		GameSession session = client instanceof UdpClient ? ((UdpClient) client).listener : ((BluetoothClient) client).listener;
		while (!Thread.currentThread().isInterrupted()) {
			byte[] message = ConnectionBase.readMessage(in, state);
			// A link this device let go of (left or replaced) feeds the session nothing more. The stats
			// of a life the leave ended (105, sent after it) go to this device's stats and HIGH SCORE,
			// as its game menu takes them, without waiting for the session: the leave holds it while
			// its ticker stops (up to 500 ms), and the link closes 250 ms after the leave.
			if (session.activity.sessionD != client && session.activity.sessionB != client) {
				if (message[0] == 105) {
					StatsPacket note = new StatsPacket((byte) 105);
					note.read(new Packet2((byte) 105, 0, Arrays.copyOfRange(message, 5, message.length)));
					note.stats.label = session.activity.playerSettings.playerAlias;
					note.stats.flagged = session.currentGame.allowSpectate;
					session.activity.runOnUiThread(new ApplyStateTask(session.activity, note.stats, 1));
				}
				continue;
			}
			// The check and the handing over hold the session, so a new game never gets the old link's packets.
			synchronized (session) {
				if (session.transport != client) {
					continue;
				}
				byte type = message[0];
				int sender = 0;
				int offset = 1;
				if (type == -119 || type == -117 || type == -115 || type == 1 || type == 7 || type == 9 || type == 11 || type == 15 || type == 25 || type == 36 || type == 46 || type == 81 || type == 96 || type == 104 || type == 105) {
					sender = (message[1] << 24 & -16777216) | (message[2] << 16 & 16711680) | (message[3] << 8 & 65280) | (message[4] & 255);
					offset = 5;
				}
				byte[] payload = new byte[message.length - offset];
				System.arraycopy(message, offset, payload, 0, payload.length);
				Packet2 packet = new Packet2(type, sender, payload);
				if (type == 1) {
					ScaleInfoPacket info = new ScaleInfoPacket();
					info.read(packet);
					if (client instanceof UdpClient) {
						UdpClient.handleScaleInfo((UdpClient) client, info);
					} else {
						BluetoothClient.handleScaleInfo((BluetoothClient) client, info);
					}
				} else if (type == 81) {
					IntPairMessage pair = new IntPairMessage();
					pair.read(packet);
					if (client instanceof UdpClient) {
						UdpClient.handleIntPairMessage((UdpClient) client, pair);
					} else {
						BluetoothClient.handleIntPairMessage((BluetoothClient) client, pair);
					}
				} else if (type == 7) {
					TimestampPacket kick = new TimestampPacket();
					kick.read(packet);
					if (kick.value == 1) {
						return;
					}
				} else if (client instanceof UdpClient) {
					((UdpClient) client).listener.onPacketReceived(packet);
				} else {
					((BluetoothClient) client).listener.onPacketReceived(packet);
				}
			}
		}
	}
}
