/*
 * Value object pairing a KeyCode with a ModifierSet, built from a raw code and five flags, from
 * text, or from existing parts. The parsing factories and of() return null when the key code
 * cannot be resolved, so callers must check. Ordering sorts by key first and then by modifier
 * bits, and equality uses the same two parts.
 */
package nl.gallafen.util;

import nl.gallafen.train.input.ModifierSet;

public final class KeyStroke2 implements Comparable {

	private final KeyCode code;
	private final ModifierSet modifiers;

	public static KeyStroke2 ofCode(final int code, final boolean mod1, final boolean mod2, final boolean mod3, final boolean mod4, final boolean mod5) {
		return new KeyStroke2(KeyCode.of(code), ModifierSet.fromFlags(mod1, mod2, mod3, mod4, mod5));
	}

	public static KeyStroke2 parse(final String keyCode, final String modifiers) {
		final KeyCode code = KeyCode.parse(keyCode);
		// A null result from KeyCode.parse yields a null stroke rather than an exception; the
		// modifier text is parsed only after the code succeeds.
		if (code == null)
			return null;
		else
			return new KeyStroke2(code, ModifierSet.parse(modifiers));
	}

	public static KeyStroke2 parse(final String keyCode, final ModifierSet modifiers) {
		final KeyCode code = KeyCode.parse(keyCode);
		if (code == null)
			return null;
		else
			return new KeyStroke2(code, modifiers);
	}
	
	public static KeyStroke2 of(final KeyCode key, final ModifierSet modifiers) {
		return (key == null) ? null : new KeyStroke2(key, modifiers);
	}
	
	private KeyStroke2(final KeyCode code, final ModifierSet modifiers) {
		this.code	= code;
		this.modifiers = modifiers;
	}

	public KeyCode getCode() {
		return code;
	}
	
	public ModifierSet getModifiers() {
		return modifiers;
	}
	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + code.hashCode();
		return prime * result + modifiers.hashCode();
	}
		
	public boolean equals(final Object obj) {
		boolean eq;
		if (this == obj)
			eq = true;
		else {
			if (obj == null || getClass() != obj.getClass())
				eq = false;
			else
				eq = sameAs((KeyStroke2)obj);
		}
		return eq;
    }

	public boolean sameAs(final KeyStroke2 other) {
		// Key codes compare by reference and modifiers by their bits, so two strokes are equal
		// only when both parts agree.
		return (code == other.code && modifiers.equalsBits(other.modifiers));
	}
	
	public int compareKeys(final KeyStroke2 other) {
		// Key order dominates: modifiers are compared only when compareKey returns 0.
		int cmp = code.compareKey(other.code);
		if (cmp == 0)
			cmp = modifiers.compareBits(other.modifiers);
		return cmp;
	}
	
	public String toString() {
		return "Key code="+code.describe()+", modifier="+modifiers.toKeyString();
	}

	// Comparable implementation
	
	public int compareTo(final Object obj) {
		return compareKeys((KeyStroke2)obj);
	}

}
