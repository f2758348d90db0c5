/*
 * Stand-in for Bukkit's FileConfiguration: the members the plug-in calls, handing the YAML work on
 * to org.bspfsystems:yamlconfiguration.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class FileConfiguration {

	final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

	FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		this.yaml = yaml;
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	public Object get(String path) {
		return yaml.get(path);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public String getString(String path, String def) {
		return yaml.getString(path, def);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	public double getDouble(String path) {
		return yaml.getDouble(path);
	}

	public void addDefault(String path, Object value) {
		yaml.addDefault(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		yaml.setDefaults(defaults.yaml);
	}

	public FileConfigurationOptions options() {
		return new FileConfigurationOptions(yaml.options());
	}

	/** Writes the file, creating its missing folders. */
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		yaml.save(file);
	}
}
