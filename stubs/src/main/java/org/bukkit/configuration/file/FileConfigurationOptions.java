// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfigurationOptions).
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private final FileConfiguration configuration;
    private boolean copyDefaults;
    private String header;

    protected FileConfigurationOptions(FileConfiguration configuration) { this.configuration = configuration; }

    public FileConfiguration configuration() { return configuration; }
    public boolean copyDefaults() { return copyDefaults; }
    public FileConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
    public String header() { return header; }
    public FileConfigurationOptions header(String value) { header = value; return this; }
}
