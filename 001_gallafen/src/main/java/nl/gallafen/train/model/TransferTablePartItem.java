package nl.gallafen.train.model;

/**
 * A transfer table of the layout made in its editor.
 */
public final class TransferTablePartItem extends TrackPartItem implements TransferTablePart {

	private TransferTableType type = TransferTableType.NONE;
	private Block2 block;
	private Mode mode = Mode.NONE;

	@Override
	public TransferTableType getType() {
		return type;
	}

	@Override
	public void setType(TransferTableType type) {
		this.type = (type == null) ? TransferTableType.NONE : type;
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
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = (mode == null) ? Mode.NONE : mode;
		fireChanged();
	}
}
