package nl.gallafen.swing;

import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.swing.UIManager;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Platform;

/**
 * Install, register, and manage Look&Feels.
 *
 */
public final class LookAndFeelRegistry {
	
	private static final Logger logger = Logger.getLogger(LookAndFeelRegistry.class.getName());
	
	private static final String FLAT_LIGHT_CLASS = "com.formdev.flatlaf.FlatLightLaf";
	private static final String FLAT_DARK_CLASS = "com.formdev.flatlaf.FlatDarkLaf";
	
	/**
	 * This is the L&F that this application will try to select as initial L&F.
	 */
	public static final LookAndFeelRegistry DEFAULT;
	
	
	/**
	 * A list containing the offered {@link LookAndFeelRegistry} instances,
	 * in the preferred order.
	 */
	private static final ImmutableList all;
	
	// 'static' initialization of all values
	static {
		// Must run before the installed L&Fs are listed so that anything it installs is picked up.
		LookAndFeelInstaller.install();
		
		Map map = MapFactory.newLinkedHashMap();
		
		// register all installed Look&Feels
		for (UIManager.LookAndFeelInfo lafInfo : UIManager.getInstalledLookAndFeels()) {
			final String className = lafInfo.getClassName(),
					name = lafInfo.getName();
			
			map.put(name, new LookAndFeelRegistry(className, name));
		}
		
		// register all installed Look&Feels from external jars
		ImmutableList flatlafs = ImmutableList.empty();
		try {
			// Only the dark class is probed; the light one is assumed to sit in the same jar.
			Class.forName(FLAT_DARK_CLASS);
			
			flatlafs = ImmutableList.of(
					new LookAndFeelRegistry(FLAT_LIGHT_CLASS, "Flat Light"),
					new LookAndFeelRegistry(FLAT_DARK_CLASS, "Flat Dark"));
		} catch (ClassNotFoundException cfe) {
			logger.config("Cannot find Flat Look & Feel");
		}
		
		// get the current OS platform
		final Platform platform = Platform.getInstance();
		
		// collect the L&Fs in the preferred order
		final ObjectList objects =
				ObjectList.create();
		
		// always add the FlatLAF L&Fs
		flatlafs.forEach(objects::add);
		
		// now add the 'native' L&Fs for the respective platforms
		if (platform.isMac()) {
			// The Mac entry is added under the display name "macOS" while keeping its class name.
			LookAndFeelRegistry flf = (LookAndFeelRegistry) map.remove("Mac OS X");
			if (flf != null) objects.add(new LookAndFeelRegistry(flf.getClassName(), "macOS"));
		} else if (platform.isWindows()) {
			LookAndFeelRegistry flf = (LookAndFeelRegistry) map.remove("Windows");
			if (flf != null) objects.add(flf);
		}
		
		// Nimbus and Metal follow the Flat and native entries, giving the fallback order.
		LookAndFeelRegistry flf = (LookAndFeelRegistry) map.remove("Nimbus");
		if (flf != null) {
			objects.add(flf);
		}
		
		flf = (LookAndFeelRegistry) map.remove("Metal");
		if (flf != null) {
			objects.add(flf);
		}
		
		// get the platform-dependent default L&F
		DEFAULT = (LookAndFeelRegistry) objects.first();
		
		// set the unmodifiable list of all L&Fs
		all = objects.toList();
	}
	
	public static void init() {
		// empty method that enforces the static initializer to be called (thus creating
		// the L&F list) and creates a place to put breakpoints
	}
	
	/**
	 * Determine whether the L&F that this application is running under is the
	 * default L&F.
	 *
	 * @return if ths application is currently using the default {@code LookAndFeel}
	 */
	public static boolean isDefault() {
		return UIManager.getLookAndFeel().getClass().getName().equals(DEFAULT.getClassName());
	}
	
	/**
	 * Gets a list of installed Look & Feels, as Objects.
	 *
	 * @return a List of Objects
	 */
	public static ImmutableList getAll() {
		return all;
	}
	
	public static LookAndFeelRegistry getCurrent() {
		return LookAndFeelRegistry.findByClassName(UIManager.getLookAndFeel().getClass().getName());
	}
	
	public static LookAndFeelRegistry findByClassName(final String className) {
		// Unknown class names resolve to DEFAULT, never to null.
		LookAndFeelRegistry lf = (LookAndFeelRegistry) all.find((Predicate<LookAndFeelRegistry>) l -> l.getClassName().equals(className));
		return lf != null ? lf : DEFAULT;
	}
	
	public static void applyDefault() {
		apply(DEFAULT.getClassName());
	}
	
	public static void applyFlatLight() {
		apply(FLAT_LIGHT_CLASS);
	}
	
	public static void applyFlatDark() {
		apply(FLAT_DARK_CLASS);
	}
	
	public static void apply(String className) {
		try {
			// An empty class name selects the default; a failure is only logged and the current
			// L&F stays.
			UIManager.setLookAndFeel(className.length() > 0 ? className : DEFAULT.getClassName());
		} catch (final Exception ex) {
			logger.warning("Could not set Look and Feel: " + ex);
		}
		
	}
	
	
	/**
	 * The fully qualified class name of the represented L&F
	 */
	private final String className;
	
	/**
	 * The human readable name of the represented L&F
	 */
	private final String displayName;
	
	/**
	 * Creates an LookAndFeelRegistry instance with the specified class name and
	 * name.
	 *
	 * @param className   fully qualified class name
	 * @param displayName the human readable name
	 */
	private LookAndFeelRegistry(final String className, final String displayName) {
		this.className = className;
		this.displayName = displayName;
	}
	
	/**
	 * Returns the fully qualified class name of the represented L&F.
	 *
	 * @return the class name
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * Returns the human-readable name of the represented L&F.
	 *
	 * @return the name
	 */
	public String getName2() {
		return displayName;
	}
	
	/**
	 * Tells whether this object represents the global default L&F instance.
	 *
	 * @return if it represents the global default instance
	 */
	public boolean isDefaultInstance() {
		return (this == DEFAULT);
	}
	
	@Override
	public int hashCode() {
		// Equality and hashing use the class name only, so entries with the same class but
		// different names are equal.
		return this.className.hashCode();
	}
	
	@Override
	public boolean equals(final Object o) {
		
		if (this == o) {
			return true;
		}
		
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		
		final LookAndFeelRegistry that =
				(LookAndFeelRegistry) o;
		
		return className.equals(that.className);
	}
	
	/**
	 * Returns the human-readable name of the represented L&F.
	 *
	 * @return the name (not the class name)
	 */
	@Override
	public String toString() {
		return getName2();
	}
	
}
