package nl.gallafen.train.model;

/**
 * A relay element of the layout made in an editor: the kind of relay it switches and the sides it
 * is connected with, besides the name and description of every part.
 */
public class RelayPart extends TrackPartItem implements ElementRef {

	private RelayKind mode = RelayKind.NONE;
	private ConnectionSides connections = ConnectionSides.NONE;
	private AccessoryOptions accessory;
	private Block2 block;
	private String note = ""; //$NON-NLS-1$

	public RelayPart(RelayKind mode, ConnectionSides connections) {
		setMode(mode);
		setConnections(connections);
	}

	@Override
	public RelayKind getShape() {
		return mode;
	}

	@Override
	public void setMode(RelayKind mode) {
		this.mode = (mode == null) ? RelayKind.NONE : mode;
		fireChanged();
	}

	@Override
	public ConnectionSides getConnections() {
		return connections;
	}

	@Override
	public void setConnections(ConnectionSides sides) {
		this.connections = (sides == null) ? ConnectionSides.NONE : sides;
		fireChanged();
	}

	/**
	 * @return the accessory the relay is connected to, or null when it is connected to none.
	 */
	@Override
	public AccessoryOptions getAccessory() {
		return accessory;
	}

	public void setAccessory(AccessoryOptions accessory) {
		this.accessory = accessory;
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
