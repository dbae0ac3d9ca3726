/*
 * Command station kinds, each with the display label that toString returns. UNKNOWN is the only
 * value isKnown rejects, and the last two predicates match the Intellibox alone or the Intellibox
 * and Z21 together.
 */
package nl.gallafen.train.connection;

public enum CommandStationType {

	UNKNOWN("???"),
	DIGITRAX("Digitrax"),
	INTELLIBOX("Intellibox"),
	Z21("Z21");

	private final String label;

	private CommandStationType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String toString() {
		return label;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	public boolean isIntelliBox() {
		return this == INTELLIBOX;
	}

	public boolean isIntelliBoxOrZ21() {
		return this == INTELLIBOX || this == Z21;
	}
}
