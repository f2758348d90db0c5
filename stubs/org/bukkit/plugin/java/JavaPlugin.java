/*
 * Stand-in for Bukkit's JavaPlugin: the plug-in's data folder plugins/<name>, its config.yml with
 * the jar's copy as defaults, the commands its plugin.yml declares, and the server.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private Server server;
	private FileConfiguration description;
	private File dataFolder;
	private File configFile;
	private FileConfiguration config;

	/** What the server does on loading the plug-in: hands it the server and its plugin.yml. */
	public final void init(Server server, FileConfiguration description) {
		this.server = server;
		this.description = description;
		this.dataFolder = new File("plugins", description.getString("name"));
		this.configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(configFile);
			// A jar without config.yml makes this throw, whereas Bukkit then leaves the defaults
			// unset.
			config.setDefaults(YamlConfiguration.loadConfiguration(
					new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8)));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The command that plugin.yml declares under this name, or null. */
	public PluginCommand getCommand(String name) {
		if (name.isEmpty() || description.get("commands." + name) == null) {
			return null;
		}
		if (!commands.containsKey(name)) {
			commands.put(name, new PluginCommand(name));
		}
		return commands.get(name);
	}
}
