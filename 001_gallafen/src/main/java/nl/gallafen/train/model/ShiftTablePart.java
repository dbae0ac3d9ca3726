package nl.gallafen.train.model;

/**
 * A ShiftTablePart of the track layout.
 */
public interface ShiftTablePart extends TrackPart {

	void setTitle(String title);

	/**
	 * The connection the shift table is driven through.
	 */
	ShiftTableConnection getConnection();

	void setConnection(ShiftTableConnection connection);

	/**
	 * The table of the positions the shift table moves to.
	 */
	ShiftTableState getShiftTable();

	void setShiftTable(ShiftTableState shiftTable);

	/**
	 * The delay between two steps of the shift table.
	 */
	int getStepDelay();

	void setStepDelay(int stepDelay);

	/**
	 * The feedback that reports the shift table in position, or null.
	 */
	Location getFeedbackLocation();

	void setFeedback(Location feedback);
}
