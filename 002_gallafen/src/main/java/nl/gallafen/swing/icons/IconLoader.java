package nl.gallafen.swing.icons;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;

/**
 * Loads the application icons by name and size, as {@link Icons#get(String, IconSize)}.
 */
public final class IconLoader {

	private IconLoader() {
	}

	public static Icon load(String name, IconSize size) {
		return Icons.get(name, size);
	}
}
