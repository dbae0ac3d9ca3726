package nl.gallafen.train.model;

/**
 * A aspect of the layout made in its editor.
 */
public final class AspectPartItem extends TrackPartItem implements AspectPart {

	private AspectType type = AspectType.NONE;
	private String note = ""; //$NON-NLS-1$

	@Override
	public AspectType getType() {
		return type;
	}

	@Override
	public void setType(AspectType type) {
		this.type = (type == null) ? AspectType.NONE : type;
		fireChanged();
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public void setNote(String note) {
		this.note = (note == null) ? "" : note;
		fireChanged();
	}
}
