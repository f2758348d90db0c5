/* Stand-in for Bukkit's ChatColor: only the colour-code translation, handed on to bungeecord-chat. */
package org.bukkit;

public final class ChatColor {

	private ChatColor() {
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
