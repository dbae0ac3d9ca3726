package nl.gallafen.train.model;

/**
 * A turnout of the layout made in its editor: its type and a note.
 */
public final class SwitchPartItem extends TrackPartItem implements SwitchRef {

	private TurnoutType type = TurnoutType.NONE;
	private String note = ""; //$NON-NLS-1$

	@Override
	public TurnoutType getTurnoutType() {
		return type;
	}

	@Override
	public TurnoutType getType() {
		return type;
	}

	@Override
	public void setType(TurnoutType type) {
		this.type = (type == null) ? TurnoutType.NONE : type;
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
