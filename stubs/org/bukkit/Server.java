/* Stand-in for Bukkit's Server: the members the plug-in and its stand-ins call. */
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	/** Sends the message to every online player and the console; returns how many players got it. */
	int broadcastMessage(String message);
}
