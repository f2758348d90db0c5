/*
 * Stand-in for the CraftBukkit server, and the example host: it registers an in-memory economy in
 * Vault's place, loads the plug-in that plugin.yml names and enables it, then lets one player type
 * lines: "/..." runs a command, anything else is chat. Usage: CraftServer [name [permission...]].
 */
package org.bukkit.craftbukkit.v1_9_R2;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server, PluginManager, ServicesManager {

	private final PrintStream console;
	private final List<CraftPlayer> players = new ArrayList<CraftPlayer>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private JavaPlugin plugin;

	public CraftServer(final PrintStream console) {
		this.console = console;
		Bukkit.setServer(this);
		services.put(Economy.class, new Economy() {
			private final Map<String, Double> balances = new HashMap<String, Double>();

			public EconomyResponse depositPlayer(String playerName, double amount) {
				double balance = balances.containsKey(playerName) ? balances.get(playerName) + amount : amount;
				balances.put(playerName, balance);
				console.println("[Vault] deposited " + amount + " to " + playerName + ", balance " + balance);
				return new EconomyResponse(amount, balance);
			}
		});
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		CraftServer server = new CraftServer(out);
		server.loadPlugin();
		CraftPlayer player = server.join(new CraftPlayer(args.length > 0 ? args[0] : "Steve",
				args.length > 1 ? Arrays.asList(args).subList(1, args.length) : null, out));
		out.println("[Server] " + player.getName() + " joined; type a /command or a chat line.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.type(player, line);
		}
	}

	/** Reads plugin.yml from the classpath, creates the main class it names and enables it. */
	public JavaPlugin loadPlugin() throws ReflectiveOperationException {
		FileConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
				CraftServer.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
		plugin = (JavaPlugin) Class.forName(description.getString("main")).newInstance();
		plugin.init(this, description);
		plugin.onEnable();
		return plugin;
	}

	public CraftPlayer join(CraftPlayer player) {
		players.add(player);
		return player;
	}

	/** What the player typed: a command for its executor, or chat for the listeners. */
	public void type(CraftPlayer player, String line) {
		if (line.startsWith("/")) {
			String[] words = line.substring(1).split(" ");
			PluginCommand command = plugin.getCommand(words[0].toLowerCase());
			if (command == null) {
				player.sendMessage("Unknown command. Type \"/help\" for help.");
				return;
			}
			try {
				command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
			} catch (RuntimeException e) {
				e.printStackTrace(console);
				player.sendMessage("§cAn internal error occurred while attempting to perform this command");
			}
		} else {
			// The chat event fires on the calling thread here, unlike Bukkit, where
			// AsyncPlayerChatEvent normally runs off the main server thread.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
			callEvent(event);
			if (!event.isCancelled()) {
				for (CraftPlayer online : players) {
					online.sendMessage("<" + player.getName() + "> " + line);
				}
			}
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	/**
	 * Sends to every player, unlike Bukkit, which limits broadcasts to players holding the
	 * broadcast permission.
	 */
	public int broadcastMessage(String message) {
		for (CraftPlayer player : players) {
			player.sendMessage(message);
		}
		console.println("[Server] " + message);
		return players.size();
	}

	/**
	 * Ignores the plugin argument, unlike Bukkit, which records each listener's plugin.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Calls each registered @EventHandler method that takes this kind of event. */
	public void callEvent(Event event) {
		// Handlers run in registration order with no priority ordering or ignoreCancelled check,
		// unlike Bukkit. A handler's exception is printed to the console and the loop continues.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (IllegalAccessException e) {
						e.printStackTrace(console);
					} catch (InvocationTargetException e) {
						e.getCause().printStackTrace(console);
					}
				}
			}
		}
	}

	public <T> T load(Class<T> service) {
		return service.cast(services.get(service));
	}
}
