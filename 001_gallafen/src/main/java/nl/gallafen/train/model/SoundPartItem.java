package nl.gallafen.train.model;

/**
 * A sound of the layout made in its editor.
 */
public final class SoundPartItem extends TrackPartItem implements SoundPart {

	private Mode mode = Mode.NONE;
	private String note = ""; //$NON-NLS-1$

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = (mode == null) ? Mode.NONE : mode;
		fireChanged();
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public void setNote(String note) {
		this.note = (note == null) ? "" : note; //$NON-NLS-1$
		fireChanged();
	}
}
