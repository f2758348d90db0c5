/*
 * Enables the plug-in. It publishes itself for static access, writes the default config and
 * restores the saved survey name list. It builds lang.yml from the Lang defaults when the file is
 * absent and hands the result to Lang, then looks up the Economy service. Only after that does it
 * register the survey command executor and the two listeners.
 */
package me.calmevik.surveys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.calmevik.surveys.Commands.SurveyCommand;
import me.calmevik.surveys.Survey.Listener.SignListener;
import me.calmevik.surveys.Survey.Listener.SurveyResponse;
import me.calmevik.surveys.Utils.Lang;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

	private static Core instance;
	public static Economy economy;

	public static Core getOurInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		saveDefaultConfig();
		// The saved names come back, so the next create adds to them instead of writing over them.
		SurveyCommand.surveys = new ArrayList<String>(getConfig().getStringList("Surveys"));

		File langFile = new File(getDataFolder(), "lang.yml");
		YamlConfiguration lang = YamlConfiguration.loadConfiguration(langFile);
		// Defaults are written only when lang.yml is missing, so messages a server owner edited
		// are loaded as saved and survive a restart.
		if (!langFile.exists()) {
			for (Lang item : Lang.values()) {
				lang.set(item.getPath(), item.getDefault());
			}
			try {
				lang.save(langFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Lang.setFile(lang);

		// The service manager gives null when no Economy provider is registered.
		economy = getServer().getServicesManager().load(Economy.class);

		getCommand("survey").setExecutor(new SurveyCommand());
		getServer().getPluginManager().registerEvents(new SurveyResponse(), this);
		getServer().getPluginManager().registerEvents(new SignListener(), this);
	}
}
