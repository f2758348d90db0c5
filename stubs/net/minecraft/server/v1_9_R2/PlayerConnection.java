/* Stand-in for the server's player connection: each packet sent is printed as the player would get it. */
package net.minecraft.server.v1_9_R2;

import java.io.PrintStream;

public class PlayerConnection {

	private final PrintStream out;

	public PlayerConnection(PrintStream out) {
		this.out = out;
	}

	public void sendPacket(Packet packet) {
		out.println(packet);
	}
}
