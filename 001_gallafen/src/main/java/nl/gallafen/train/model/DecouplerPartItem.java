package nl.gallafen.train.model;

/**
 * A decoupler of the layout made in its editor.
 */
public final class DecouplerPartItem extends TrackPartItem implements DecouplerPart {

	private Block2 block;
	private String note = ""; //$NON-NLS-1$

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
		this.note = (note == null) ? "" : note;
		fireChanged();
	}
}
