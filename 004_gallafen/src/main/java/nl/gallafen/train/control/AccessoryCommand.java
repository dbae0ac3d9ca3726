package nl.gallafen.train.control;

/**
 * An accessory command held as one word: a driver builds it from an accessory address and sends
 * the word when the command runs.
 */
public final class AccessoryCommand implements Marker {

	private final int word;

	public static AccessoryCommand of(int word) {
		return new AccessoryCommand(word);
	}

	private AccessoryCommand(int word) {
		this.word = word;
	}

	public int getWord() {
		return word;
	}

	@Override
	public String toString() {
		return "AccessoryCommand " + Integer.toHexString(word);
	}
}
