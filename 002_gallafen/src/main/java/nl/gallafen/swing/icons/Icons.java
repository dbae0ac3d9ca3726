package nl.gallafen.swing.icons;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;

/**
 * The application icons, by name and size.
 */
public final class Icons {

	private Icons() {
	}

	public static Icon get(String name, IconSize size) {
		return ResourceIcon.create(name, size);
	}
}
