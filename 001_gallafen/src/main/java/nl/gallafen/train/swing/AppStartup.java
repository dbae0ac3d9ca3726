/*
 * Static start-up helpers that read the preferences file and combine preferences with command-line
 * arguments into a locale, a look and feel and start options. Command-line values come first, and
 * the "preferences" node fills in what they leave empty; loadPreferences supplies the store that
 * the other methods read. createApplication picks an operational mode. For network modes it builds
 * client options; for view, server and local modes it resolves a project folder and file.
 */
package nl.gallafen.train.swing;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import nl.gallafen.communication.discovery.ServerEntry;
import nl.gallafen.file.FileLocation;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.locale.LocaleBindings;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.swing.settings.OperationalModeSettings;
import nl.gallafen.util.Language;

public final class AppStartup {

    private static final Logger logger = Logger.getLogger(AppStartup.class.getName());

    private static final String PREFERENCES_GROUP = "preferences";

    /**
     * A failed read is logged and leaves an empty store, so later lookups fall back to their
     * defaults.
     */
    public static PropertyStore loadPreferences(PreferenceManager manager) {
        final PropertyStore properties = new PropertyStore();
        try {
            properties.load(manager.getPropertiesFile());
        } catch (final IOException ignored) {
            logger.warning("Could not load properties");
        }
        return properties;
    }

    /**
     * A null locale is taken from the general.language preference, and a language that reports
     * itself as default becomes null again.
     */
    public static void applyLocale(PropertyStore properties, Locale locale) {
        SwingUtil.init();
        if (locale == null) {
            final Language lang = Language.fromCode(properties.getNode(PREFERENCES_GROUP, true).getString("general.language", ""));
            locale = lang.isDefault() ? null : lang.getLocale();
        }
        // A null locale is passed through here; the effective locale is then read back from
        // Localizer for the bindings.
        Localizer.forLocale(locale);
        LocaleBindings.apply(Localizer.getInstance().getBundle().getLocale());
    }

    /**
     * A null or empty argument falls back to the general.laf preference.
     */
    public static void applyLookAndFeel(PropertyStore properties, String lookAndFeel) {
        SwingUtil.init();
        String value = lookAndFeel;
        if (value == null || value.length() == 0) {
            value = properties.getNode(PREFERENCES_GROUP, true).getString("general.laf", "");
        }
        LookAndFeelRegistry.apply(value);
    }

    public static StartupOptions createApplication(PropertyStore properties, Arguments startup) {
        final Node root = properties.getNode(PREFERENCES_GROUP, true);
        String path = startup.getString("path", "");
        if (path.isEmpty()) {
            path = root.getString("general.root.path", "");
        }
        final OperationalMode mode;
        // Mode order: view, then server, then client (master when the master flag is also given),
        // and otherwise the stored operational mode, with stand-alone as the default.
        if (startup.has("view")) {
            mode = OperationalMode.VIEW;
        } else if (startup.has("server")) {
            mode = OperationalMode.SERVER;
        } else if (startup.has("client")) {
            mode = startup.has("master") ? OperationalMode.MASTER : OperationalMode.CLIENT;
        } else {
            mode = (OperationalMode) root.getEnumOr("operational.mode", OperationalMode.STAND_ALONE);
        }
        // A port of 0 means none was given, so the stored server port, or else the default port,
        // is used.
        int port = startup.getInt("port", 0);
        if (port == 0) {
            port = root.getInt("network.server.port", OperationalModeSettings.DEFAULT_PORT);
        }
        // Remote modes take the host from the arguments, then from the preferences, then from a
        // network search on the port. If the search fails, the host stays empty and the failure is
        // only logged.
        if (mode.isRemote()) {
            final SessionState session = mode.isMaster() ? SessionState.MASTER : SessionState.SLAVE;
            String host = startup.getString("host", "");
            if (host.isEmpty()) {
                host = root.getString("network.server.host", "");
            }
            if (host.isEmpty()) {
                try {
                    host = ServerEntry.find(port, 1000).getAddress().getHostName();
                    // find throws its UnknownHostException undeclared, so it can only be caught as
                    // Exception.
                } catch (final Exception ex) {
                    logger.config("Auto find server:" + ex.getMessage());
                }
            }
            return StartupOptions.client(session, port, host, path);
        }
        // The project is only resolved for non-network modes; network modes return before this
        // point.
        // A project file given as an absolute path is named from the project folder.
        path = StartupOptions.folderFor(path, startup.getProjectPath());
        // A project found in the folder wins; otherwise resolveProject tries the arguments and
        // then the project.path property.
        FileLocation project = StartupOptions.projectIn(path, startup.getProjectPath());
        if (project == null) {
            project = resolveProject(properties, startup);
        }
        if (mode.isView()) {
            return StartupOptions.view(path, project);
        }
        if (mode.isServer()) {
            return StartupOptions.server(port, path, project);
        }

        return StartupOptions.local(path, project);
    }

    /**
     * Tries the startup project path first and the stored project.path second; returns null when
     * neither yields a location.
     */
    public static FileLocation resolveProject(PropertyStore properties, Arguments startup) {
        FileLocation project = FileLocation.fromName(startup.getProjectPath());
        if (project == null) {
            project = FileLocation.fromName(properties.getValue("project.path"));
        }
        return project;
    }

    /**
     * Private, so the class has no instances; every member is static.
     */
    private AppStartup() {
    }

}
