package nl.gallafen.swing.icon;

import javax.swing.Icon;

import nl.gallafen.util.SafeParsers;

/**
 * Enum identifying commonly used icon sizes.
 */
public enum IconSize {
	/**
	 * A tiny icon, 8 pixels in size.
	 */
	TINY(8),
	/**
	 * A small icon, 12 pixels in size.
	 */
	SMALL(12),
	/**
	 * A normal sized icon, 16 pixels in size.
	 */
	NORMAL(16),
	/**
	 * A large icon, 24 pixels in size.
	 */
	LARGE(24);

	/**
	 * Returns the IconSize with the given {@code size} value or the given
	 * {@code defaultValue} if none exists.
	 *
	 * @param size         the size, in pixels.
	 * @param defaultValue the IconSize to use as default if no size with the
	 *                     given size value exists.
	 * @return the IconSize.
	 */
	public static final IconSize fromSize(int size, IconSize defaultValue) {
		// Returns the first constant whose pixel size matches exactly; sizes in between are not
		// rounded.
		for (IconSize iconSize : values()) {
			if (iconSize.getSize() == size)
				return iconSize;
		}
		return defaultValue;
	}

	/**
	 * Returns the IconSize with the given {@code name} or {@code size} as
	 * identified by the given {@code value} or the given
	 * {@code defaultValue} if no such size exists.
	 *
	 * @param value        the string to parse.
	 * @param defaultValue the IconSize to use as default if none matches
	 *                     {@code value}.
	 * @return the IconSize.
	 */
	public static final IconSize parse(String value, IconSize defaultValue) {
		if (value != null) {
			// A positive number is taken as a pixel size, so "16" gives NORMAL and "20" gives the
			// default.
			int size = SafeParsers.parseInt((CharSequence) value, 0);
			// A numeric value never falls through to the name lookup.
			if (size > 0)
				return fromSize(size, defaultValue);

			// Names match case-insensitively, so "large" gives LARGE; null or unknown text gives
			// the default.
			value = value.toUpperCase();
			for (IconSize iconSize : values()) {
				if (iconSize.name().equals(value)) {
					return iconSize;
				}
			}
		}

		return defaultValue;
	}

	private final int size;
	private final Icon icon;

	private IconSize(int size) {
		this.size = size;
		// One BackgroundIcon is built per constant and shared by every caller of getIcon.
		this.icon = new BackgroundIcon(size, size);
	}

	public int getSize() {
		return size;
	}

	/**
	 * Returns an icon of this enum's size that paints the component's
	 * background.
	 *
	 * @return the icon.
	 */
	public Icon getIcon() {
		return icon;
	}
}
