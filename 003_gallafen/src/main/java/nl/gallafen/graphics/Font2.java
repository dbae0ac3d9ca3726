/*
 * Immutable font description made of a family, a size and a set of FontStyle values, where an
 * empty set means plain. The single-style factories build a fresh EnumSet and the set factory
 * clones the caller's, so no outside set is kept. withSize shares the set with the new instance,
 * and the class never changes it. equals compares size, family and styles, and hashCode caches a
 * value built from the same three.
 */
package nl.gallafen.graphics;

import java.util.EnumSet;

/**
 * Font description: family name, size and styles.
 * The settings are immutable.
 */
public final class Font2 {

	public static Font2 of(String familyName, int size) {
		return new Font2(familyName, size, EnumSet.noneOf(FontStyle.class));
	}

	public static Font2 of(String familyName, int size, FontStyle style) {
		return new Font2(familyName, size, EnumSet.of(style));
	}

	public static Font2 of(String familyName, int size, FontStyle style1, FontStyle style2) {
		return new Font2(familyName, size, EnumSet.of(style1, style2));
	}

	public static Font2 of(String familyName, int size, EnumSet styles) {
		// defensive copy of the caller's set
		return new Font2(familyName, size, styles.clone());
	}

	private final String family;
	private final int size;
	private final EnumSet styles;
	/**
	 * Lazily computed hash where 0 means not yet computed, so a font whose hash really is 0 is
	 * recomputed on each call.
	 */
	private int hashCache;

	private Font2(String family, int size, EnumSet styles) {
		super();
		this.family = family;
		this.size = size;
		this.styles = styles;
	}

	public String getFamily() {
		return family;
	}

	public int getSize() {
		return size;
	}

	public boolean isPlain() {
		return styles.isEmpty();
	}

	public boolean isBold() {
		return styles.contains(FontStyle.BOLD);
	}

	public boolean isItalic() {
		return styles.contains(FontStyle.ITALIC);
	}

	private int computeHash() {
		final int prime = 31;
		int result = 1;
		result = prime * result + family.hashCode();
		result = prime * result + size;
		result = prime * result + styles.hashCode();
		return result;
	}

	@Override
	public int hashCode() {
		if (hashCache == 0) {
			hashCache = computeHash();
		}
		return hashCache;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Font2 font2 = (Font2) o;
		return isSameFont(font2);
	}

	/**
	 * Throws NullPointerException when other is null; equal is the null-safe form.
	 */
	public boolean isSameFont(Font2 other) {
		return
				size == other.size &&
				family.equals(other.family) &&
		        styles.equals(other.styles);
	}

	public static boolean equal(Font2 first, Font2 second) {
		return first == second || (first != null && second != null && first.isSameFont(second));
	}

	@Override
	public String toString() {
		return "Font name=" + family + ", size=" + size + ", styles=" + styles;
	}

	public Font2 withSize(int newSize) {
		if (size == newSize) {
			return this;
		}
		return new Font2(family, newSize, styles);
	}
}
