package nl.gallafen.swing;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;

/**
 * Class that abstracts platform differences.
 *
 */
public class PlatformIntegration {

	private static final Logger LOG = Logger.getLogger(PlatformIntegration.class.getName());

	private static final PlatformIntegration INSTANCE;

	/* Picks the integration for the running platform; falls back to this class. */
	static {
		PlatformIntegration app = null;
		// On Java 9 or newer the desktop integration is always tried, on every OS; the Apple class
		// is only tried on older Macs.
		if (RuntimeInfo.isVersionAtLeast(9)) {
			try {
				app = (PlatformIntegration)Class.forName("nl.gallafen.swing.DesktopIntegration").getDeclaredConstructor().newInstance(); //$NON-NLS-1$
				LOG.config("Java 9 Desktop Integration support"); //$NON-NLS-1$
			} catch (final Exception e) {
				e.printStackTrace();
			}

		} else {
			if (Platform.getInstance().getOsType().isMacOs()) {
				try {
					app = (PlatformIntegration)Class.forName("nl.gallafen.swing.apple.AppleApplicationIntegration").getDeclaredConstructor().newInstance(); //$NON-NLS-1$
					LOG.config("Apple Integration support"); //$NON-NLS-1$
				} catch (final Exception e) {
					e.printStackTrace();
				}

			} else {
				LOG.config("Using dummy integration"); //$NON-NLS-1$
			}
		}

		// A failed load leaves app null, so this falls back to the base class, whose methods do
		// nothing and return false.
		INSTANCE = app != null ? app : new PlatformIntegration();
	}

	public final static PlatformIntegration getInstance() {
		return INSTANCE;
	}


	/**
	 * Set the application controller. If not implemented by platform, nothing is
	 * done and value {@code false} is returned.
	 * 
	 * @param controller a controller; can be {@code null}
	 * @return {@code true} if set
	 */
	@SuppressWarnings("static-method")
	public boolean setApplicationControl(DocumentWindow controller) {
		return false;
	}

	/**
	 * Allow the computer to go to sleep. If not implemented by platform, nothing is
	 * done and value {@code false} is returned.
	 * 
	 * @param b whether sleep is allowed
	 * @return {@code true} if applied
	 */
	@SuppressWarnings("static-method")
	public boolean setSleepAllowed(boolean b) {
		return false;
	}


	protected static void setSystemPropertyDefault(String key, String defaultValue) {
		// A value that is already set, for example on the command line, is never overwritten.
		if (System.getProperty(key) == null) {
			System.setProperty(key, defaultValue);
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("System property init: " + key + "=" + defaultValue); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
