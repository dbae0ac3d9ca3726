package nl.gallafen.util.text;

import java.nio.charset.StandardCharsets;

/**
 * Creates the codecs for the texts of messages.
 */
public final class CodecFactory {

	private CodecFactory() {
	}

	/**
	 * A codec for Latin-1 texts, one byte for each character.
	 */
	public static StringCodec create() {
		return new StringCodec(StandardCharsets.ISO_8859_1);
	}
}
