package nl.gallafen.train.model;

/**
 * A turnout of the layout made in its editor: its type and a note.
 */
public final class SwitchPartItem extends TrackPartItem implements SwitchRef {

	private TurnoutType type = TurnoutType.NONE;
	private String note = ""; //$NON-NLS-1$
	private Block2 block;
	private Layout layout;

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
	public Layout getLayout() {
		return layout;
	}

	@Override
	public void setLayout(Layout layout) {
		this.layout = layout;
		fireChanged();
	}
}
