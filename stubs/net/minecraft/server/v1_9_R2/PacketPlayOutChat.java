/* Stand-in for the server's chat packet: type 2 shows above the hotbar, any other in the chat window. */
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutChat implements Packet {

	private final IChatBaseComponent text;
	private final byte type;

	public PacketPlayOutChat(IChatBaseComponent text) {
		this(text, (byte) 1);
	}

	public PacketPlayOutChat(IChatBaseComponent text, byte type) {
		this.text = text;
		this.type = type;
	}

	@Override
	public String toString() {
		return (type == 2 ? "[action bar] " : "[chat packet] ") + text;
	}
}
