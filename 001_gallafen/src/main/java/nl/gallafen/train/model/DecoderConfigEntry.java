package nl.gallafen.train.model;

/**
 * One item of a decoder configuration: its number, the type of decoder it drives, its
 * description and its rule, -1 for none.
 */
public final class DecoderConfigEntry {

	private final int number;
	private final DecoderType type;
	private final String description;
	private final int rule;

	public DecoderConfigEntry(int number, DecoderType type, String description, int rule) {
		this.number = number;
		this.type = type;
		this.description = description;
		this.rule = rule;
	}

	public int getNumber() {
		return number;
	}

	public DecoderType getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public int getRule() {
		return rule;
	}
}
