/* Stand-in for Bukkit's FileConfigurationOptions: whether defaults are written into the file. */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	private final org.bspfsystems.yamlconfiguration.file.FileConfigurationOptions options;

	FileConfigurationOptions(org.bspfsystems.yamlconfiguration.file.FileConfigurationOptions options) {
		this.options = options;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		options.copyDefaults(value);
		return this;
	}
}
