package nl.gallafen.train.model;

/**
 * A note: a text shown among the actions.
 */
public final class Note {

	private final String text;

	public Note(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
