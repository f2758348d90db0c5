/* Stand-in for the server's player entity: only its connection. */
package net.minecraft.server.v1_9_R2;

public class EntityPlayer {

	public PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
