package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Which entry of a list is taken: the first or the last one.
 */
public enum IndexChoice {

	FIRST("index.choice.first"),
	LAST("index.choice.last");

	private final String label;

	private IndexChoice(String key) {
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
