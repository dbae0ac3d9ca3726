package nl.gallafen.train.model;

/**
 * A crossing of the layout made in its editor.
 */
public final class CrossingPartItem extends TrackPartItem implements CrossingPart {

	private CrossingType type = CrossingType.NONE;
	private Block2 block;
	private String note = ""; //$NON-NLS-1$

	@Override
	public CrossingType getType() {
		return type;
	}

	@Override
	public void setType(CrossingType type) {
		this.type = (type == null) ? CrossingType.NONE : type;
		fireChanged();
	}

	@Override
	public Block2 getBlock() {
		return block;
	}

	@Override
	public void setBlock(Block2 block) {
		this.block = block;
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
