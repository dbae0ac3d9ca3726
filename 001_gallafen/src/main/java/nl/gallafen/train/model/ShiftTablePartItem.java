package nl.gallafen.train.model;

/**
 * A shift table of the layout made in its editor.
 */
public final class ShiftTablePartItem extends TrackPartItem implements ShiftTablePart {

	private ShiftTableConnection connection;
	private ShiftTableState shiftTable = ShiftTableState.of(0, null);
	private int stepDelay;
	private Location feedback;

	@Override
	public void setTitle(String title) {
		setDescription(title);
	}

	@Override
	public ShiftTableConnection getConnection() {
		return connection;
	}

	@Override
	public void setConnection(ShiftTableConnection connection) {
		this.connection = connection;
		fireChanged();
	}

	@Override
	public ShiftTableState getShiftTable() {
		return shiftTable;
	}

	@Override
	public void setShiftTable(ShiftTableState shiftTable) {
		this.shiftTable = (shiftTable == null) ? ShiftTableState.of(0, null) : shiftTable;
		fireChanged();
	}

	@Override
	public int getStepDelay() {
		return stepDelay;
	}

	@Override
	public void setStepDelay(int stepDelay) {
		this.stepDelay = stepDelay;
		fireChanged();
	}

	@Override
	public Location getFeedbackLocation() {
		return feedback;
	}

	@Override
	public void setFeedback(Location feedback) {
		this.feedback = feedback;
		fireChanged();
	}
}
