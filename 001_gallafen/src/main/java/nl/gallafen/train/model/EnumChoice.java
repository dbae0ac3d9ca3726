package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * A setting that either keeps its default or takes a value of its own.
 */
public enum EnumChoice {

	DEFAULT("enum.choice.default"),
	CUSTOM("enum.choice.custom");

	private final String label;

	private EnumChoice(String key) {
		label = Messages.getMessage(key);
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
