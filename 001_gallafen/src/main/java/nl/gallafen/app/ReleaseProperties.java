package nl.gallafen.app;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import lombok.SneakyThrows;

import nl.gallafen.links.DownloadUrls;
import nl.gallafen.net.Downloader;

public final class ReleaseProperties {
    private final String prefix;
    private final Version version;
    private final Properties properties;

    /**
     * Creates an instance for the given property prefix and version.
     */
    public ReleaseProperties(String url, Version version) {
        this.prefix = url;
        this.version = version;
        this.properties = new Properties();
    }

    /**
     * Loads the release properties.
     */
    @SneakyThrows
    public void load() throws IOException {
        // Clearing first means keys from an earlier load never survive a reload.
        properties.clear();
        // With a version the major number is appended, e.g. prefix "app" and major 4 give
        // "app4.properties".
        String path = (version != null)
                ? (prefix + version.getMajor())
                : prefix;
        URL url = Downloader.toUrl(DownloadUrls.versionUrl(path + ".properties"));
        try (InputStream in = url.openConnection().getInputStream()) {
            properties.load(in);
        }
    }

    /**
     * Returns the version number for the newest release.
     * @return a version number or null.
     */
    public Version releaseVersion() {
        // The property name uses the prefix, not the path with the major number appended.
        return readVersion(prefix + ".release.version");
    }

    /**
     * Returns the newest release date.
     * @return a date, or null.
     */
    public LocalDate releaseDate() {
        return readDate(prefix + ".release.date");
    }

    /**
     * Parses a version number for a property name.
     * @param name a non-blank property name.
     */
    private Version  readVersion(String name) {
        String prop = properties.getProperty(name);
        if (prop != null)
            return Version.parse(prop);
        return null;
    }

    private LocalDate readDate(String name) {
        String prop = properties.getProperty(name);
        if (prop != null) {
            // Dates must use slashes, e.g. "2020/01/31"; any other form reads as no date.
            DateTimeFormatter date = DateTimeFormatter.ofPattern("yyyy/MM/dd");
            try {
                return LocalDate.parse(prop, date);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
