/* Stand-in for the server's Packet: what a player connection sends; its text is what the player gets. */
package net.minecraft.server.v1_9_R2;

public interface Packet {
}
