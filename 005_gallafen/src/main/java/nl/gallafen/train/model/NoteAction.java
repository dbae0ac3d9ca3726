package nl.gallafen.train.model;

/**
 * An action that does nothing but show a note.
 */
public final class NoteAction extends Action {

	private final Note note;

	public NoteAction(Note note) {
		this.note = note;
	}

	public Note getNote() {
		return note;
	}
}
