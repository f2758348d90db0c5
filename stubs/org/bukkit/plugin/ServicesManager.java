/* Stand-in for Bukkit's ServicesManager: where the plug-in finds the Vault economy. */
package org.bukkit.plugin;

public interface ServicesManager {

	/** The provider registered for the service, or null. */
	<T> T load(Class<T> service);
}
