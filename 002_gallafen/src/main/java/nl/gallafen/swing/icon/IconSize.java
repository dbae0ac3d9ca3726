/*
 * Maps a pixel count or a name to one of four fixed square sizes, each holding a blank icon as
 * wide and high as its pixels; every lookup falls back to the caller's value when nothing matches.
 */
package nl.gallafen.swing.icon;

import javax.swing.Icon;

import nl.gallafen.util.ValueParser;

public enum IconSize {
	
	TINY(8), SMALL(12), NORMAL(16), LARGE(24);
	
	public static final IconSize fromPixels(final int pixels, final IconSize fallBack) {
		
		for (final IconSize sz : values()) {
			if (sz.getPixels() == pixels) {
				return sz;
			}
		}
		
		return fallBack;
	}
	
	public static final IconSize fromName(final String name, final IconSize fallBack) {
		
		if (name != null) {
			final int pixels =
					ValueParser.parseInt(name, 0);
			
			// A positive number is matched by pixels only, so if the name parses to 20 the
			// fallback comes back without the names being checked.
			if (pixels > 0) {
				return fromPixels(pixels, fallBack);
			}
			
			// Upper-casing makes the name match case-insensitive, so "small" finds SMALL.
			final String uc = name.toUpperCase();
			
			for (final IconSize sz : values()) {
				if (sz.name().equals(uc)) {
					return sz;
				}
			}
		}
		
		return fallBack;
	}
	
	private final int pixels;
	private final Icon icon;
	
	private IconSize(final int pixels) {
		this.pixels = pixels;
		this.icon = new BlankIcon(pixels, pixels);
	}
	
	public int getPixels() {
		return this.pixels;
	}
	
	public Icon getIcon() {
		return this.icon;
	}
	
}
