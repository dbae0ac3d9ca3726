package nl.gallafen.train.model;

/**
 * A turntable of the layout made in its editor.
 */
public final class TurntablePartItem extends TrackPartItem implements TurntablePart {

	private TurntableType type = TurntableType.NONE;
	private Block2 block;
	private Mode mode = Mode.NONE;
	private int angle;

	@Override
	public TurntableType getType() {
		return type;
	}

	@Override
	public void setType(TurntableType type) {
		this.type = (type == null) ? TurntableType.NONE : type;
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

	@Override
	public int getAngle() {
		return angle;
	}

	@Override
	public void setAngle(int angle) {
		this.angle = angle;
		fireChanged();
	}
}
