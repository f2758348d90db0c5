/*
 * Offers console and broadcast output, a shared timestamp format, and senders that push action bar
 * and title packets straight to a player's connection. The packet senders cast the player to
 * CraftPlayer and build components from JSON through the v1_9_R2 server classes, so they depend on
 * that server build. Each JSON text is made with JsonPrimitive, which quotes and escapes the
 * string.
 */
package me.calmevik.surveys.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonPrimitive;

import net.minecraft.server.v1_9_R2.IChatBaseComponent;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;
import net.minecraft.server.v1_9_R2.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ChatUtils {

	public static void sendConsoleMessage(String message) {
		System.out.println("[Surveys] " + message);
	}

	/**
	 * The current time, taken at each call.
	 */
	public static Date now() {
		return new Date();
	}
	/**
	 * One instance is shared by every caller, and it renders day-month-year with 24-hour time.
	 */
	public static SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	public static void broadcast(String msg) {
		Bukkit.broadcastMessage(msg);
	}

	public static void debug(String msg) {
		System.out.println("§aDEBUG: " + msg);
	}

	/**
	 * This is the only instance method here, so calling it needs a ChatUtils object.
	 */
	public void sendMessageWithDate(String msg) {
		System.out.println("[" + format.format(now()) + "]" + msg);
	}

	/**** ACTION BAR API 	****/
	public static void sendActionBar(Player p, String msg){ 
		String s = ChatColor.translateAlternateColorCodes('&', msg);
		
		// The text goes into the JSON as an escaped string, so a quote or backslash stays text.
		IChatBaseComponent icbc = IChatBaseComponent.ChatSerializer.a("{\"text\": " + new JsonPrimitive(s) + "}");
		// Position 2 shows the message above the hotbar instead of in the chat log.
		PacketPlayOutChat bar = new PacketPlayOutChat(icbc, (byte)2);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(bar);
	}

	/**** Title and Sub API 	****/
	public static void sendTitleAndSub(Player p, String title, String sub) {
		// The three numbers are fade-in, stay and fade-out in ticks, which at 20 ticks per second
		// is 1, 2 and 1 seconds; unlike the action bar, title text gets no & colour translation.
		PacketPlayOutTitle t = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, 
				IChatBaseComponent.ChatSerializer.a("{\"text\":" + new JsonPrimitive(title) + "}"), 20, 40, 20);
		PacketPlayOutTitle st = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, 
				IChatBaseComponent.ChatSerializer.a("{\"text\":" + new JsonPrimitive(sub) + "}"), 20, 40, 20);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(t);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(st);
	}

	/**** Title API 	****/
	public static void sendTitle(Player p, String title) {
		PacketPlayOutTitle t = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, 
				IChatBaseComponent.ChatSerializer.a("{\"text\":" + new JsonPrimitive(title) + "}"), 20, 40, 20);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(t);
	}

	/**** SUB TITLE API 	****/
	public static void sendSub(Player p, String sub) {
		PacketPlayOutTitle st = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, 
				IChatBaseComponent.ChatSerializer.a("{\"text\":" + new JsonPrimitive(sub) + "}"), 20, 40, 20);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(st);
	}
}
