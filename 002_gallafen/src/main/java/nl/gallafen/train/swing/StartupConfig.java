/*
 * Static startup helpers that load a PropertyStore from a resource, apply the locale and look and
 * feel, and build a ServiceConfig from command arguments. Explicit arguments always take
 * precedence, with values from the "preferences" node as fallback. applyLocale and
 * applyLookAndFeel assert the event thread, so they must be called on it.
 */
package nl.gallafen.train.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Logger;

import nl.gallafen.communication.network.ServerFinder;
import nl.gallafen.file.FileLocation;
import nl.gallafen.resources.ResourceSource;
import nl.gallafen.swing.EdtSupport;
import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.components.LocaleBinder;
import nl.gallafen.swing.text.Messages;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.application.ServiceConfig;
import nl.gallafen.train.model.ClientRole;
import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.util.LanguageSetting;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.common.config.ConfigElement;

public final class StartupConfig {

    private static final Logger logger = Logger.getLogger(StartupConfig.class.getName());

    private static final String PREFERENCES_KEY = "preferences";

    private StartupConfig() {
    }

    public static PropertyStore loadPreferences(final ResourceSource source) {
	final PropertyStore properties = new PropertyStore();
	try (final InputStream in = source.open()) {
	    // A failed read only logs a warning, so callers always get a usable, possibly empty,
	    // PropertyStore and every lookup falls back to its default.
	    properties.load(in);
	}
	catch (final IOException e) {
	    logger.warning("Could not load properties");
	}
	return properties;
    }

    public static void applyLocale(final PropertyStore properties, final Locale locale) {
	EdtSupport.assertEventThread();
	final Locale target;
	if ( locale != null )
	    target = locale;
	else {
	    final LanguageSetting setting = LanguageSetting.parse(properties.getNode(PREFERENCES_KEY, true).getString("general.language", ""));
	    // A system language setting passes a null locale, and LocaleBinder then receives whatever
	    // Messages reports afterwards.
	    target = setting.isSystem() ? null : setting.getLocale();
	}
	Messages.setLocale(target);
	LocaleBinder.setLocale(Messages.getLocale());
    }

    public static void applyLookAndFeel(final PropertyStore properties, final String looknfeel) {
	EdtSupport.assertEventThread();
	// A null or empty argument falls back to the general.laf preference, which defaults to an
	// empty string.
	final String laf = (looknfeel == null || looknfeel.length() == 0) ? properties.getNode(PREFERENCES_KEY, true).getString("general.laf", "") : looknfeel;
	LookAndFeelRegistry.apply(laf);
    }

    public static ServiceConfig createApplication(final PropertyStore properties, final Arguments commands) {
	final ConfigElement preferences = ConfigElement.of(properties.getNode(PREFERENCES_KEY, true));

	final String path = commands.getString("path", "");
	final String rootPath = path.isEmpty() ? preferences.getChild("general.root.path", true).getStringValueOrDefault("") : path;

	OperationalMode mode;
	// Precedence is view, then server, then client, where the master flag turns client into
	// MASTER. Without any of these the stored mode is used, defaulting to STAND_ALONE. Giving both
	// view and server yields VIEW.
	if ( commands.has("view") )
	    mode = OperationalMode.VIEW;
	else if ( commands.has("server") )
	    mode = OperationalMode.SERVER;
	else if ( commands.has("client") ) {
	    mode = commands.has("master") ? OperationalMode.MASTER : OperationalMode.CLIENT;
	}
	else
	    mode = preferences.getChild("operational.mode", true).getEnumValue( OperationalMode.STAND_ALONE );

	int port = commands.getInt("port", 0);
	// Port 0 counts as unset, so the preference is used, with 7120 as its default.
	if ( port == 0 )
	    port = preferences.getChild("network.server.port", true).getIntValue(7120);

	if ( mode.isClient() ) {
	    final ClientRole clientType = mode.isMaster() ? ClientRole.MASTER : ClientRole.SLAVE;

	    String host = commands.getString("host", "");
	    if ( host.isEmpty() )
		host = preferences.getChild("network.server.host", true).getStringValueOrDefault("");
	    // The host is resolved from the argument, then the preference, then a ServerFinder search.
	    // If that search fails, the error is logged at config level and the host stays empty.
	    if ( host.isEmpty() )
		try {
		    host = ServerFinder.find(port, 1000).getHost();
		}
		catch (final IOException e) {
		    logger.config("Auto find server:" + e.getMessage());
		}
	    return ServiceConfig.create(clientType, port, host, rootPath);
	}
	else {
	    // Only non-client modes resolve a project location. Viewer and server get their own
	    // configs, and everything else runs stand-alone.
	    final FileLocation source = resolveProject(properties, commands);
	    if ( mode.isViewer() )
		return ServiceConfig.viewer(rootPath, source);
	    if ( mode.isServer() )
		return ServiceConfig.server(port, rootPath, source);
	    return ServiceConfig.standAlone(rootPath, source);
	}
    }

    public static FileLocation resolveProject(final PropertyStore properties, final Arguments commands) {
        FileLocation source = FileLocation.of(commands.getCommand());
        // The command argument wins over the project.path property, and the result may still be
        // null after both.
        if ( source == null )
            source = FileLocation.of(properties.getValue("project.path"));
        return source;
    }
}
