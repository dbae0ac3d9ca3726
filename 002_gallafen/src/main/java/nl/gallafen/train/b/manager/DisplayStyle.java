package nl.gallafen.train.b.manager;

import nl.gallafen.util.codec.AlphabetCodec;

/**
 * The characters a rail speed display shows, one byte each. The default style holds the Latin-1
 * characters at their own codes.
 */
public final class DisplayStyle extends AlphabetCodec {

	private static final DisplayStyle DEFAULT = new DisplayStyle("Latin-1", latin1());

	public static DisplayStyle defaults() {
		return DEFAULT;
	}

	private static char[] latin1() {
		char[] alphabet = new char[256];
		for (int i = 0; i < alphabet.length; i++) {
			alphabet[i] = (char) i;
		}
		return alphabet;
	}

	private DisplayStyle(String name, char... alphabet) {
		super(name, alphabet);
	}
}
