/* Stand-in for the server's title packet: a title or subtitle with its fade timings in ticks. */
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutTitle implements Packet {

	public enum EnumTitleAction {
		TITLE, SUBTITLE
	}

	private final EnumTitleAction action;
	private final IChatBaseComponent text;
	private final int fadeIn, stay, fadeOut;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
		this.action = action;
		this.text = text;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	@Override
	public String toString() {
		return "[" + action.name().toLowerCase() + " " + fadeIn + "/" + stay + "/" + fadeOut + "] " + text;
	}
}
