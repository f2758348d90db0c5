/*
 * Stand-in for CraftBukkit's player: a name, a set of permissions (null for every one), and what
 * the player receives, in order, printed on its stream: chat messages, packets and sounds.
 */
package org.bukkit.craftbukkit.v1_9_R2.entity;

import java.io.PrintStream;
import java.util.Collection;

import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

	private final String name;
	private final Collection<String> permissions;
	private final PrintStream out;
	private final EntityPlayer handle;

	public CraftPlayer(String name, Collection<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
		this.handle = new EntityPlayer(new PlayerConnection(out));
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		// Null grants every permission; Bukkit instead checks attachments and defaults.
		return permissions == null || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		out.println("[sound] " + sound);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
