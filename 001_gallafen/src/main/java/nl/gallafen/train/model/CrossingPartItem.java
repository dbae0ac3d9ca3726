package nl.gallafen.train.model;

/**
 * A crossing of the layout made in its editor.
 */
public final class CrossingPartItem extends TrackPartItem implements CrossingPart {

	private CrossingType type = CrossingType.NONE;
	private Block2 block;
	private String note = ""; //$NON-NLS-1$
	private CrossingMode mode;
	private FeedbackLength feedbackLength = FeedbackLength.fromValue(0.0f);
	private int reservationLimit;
	private FeedbackSlice feedbackStates = FeedbackSlice.EMPTY;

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

	@Override
	public CrossingMode getMode() {
		return mode;
	}

	@Override
	public void setMode(CrossingMode mode) {
		this.mode = mode;
		fireChanged();
	}

	/**
	 * The first state of the mode is the state the crossing starts in: open for a railroad
	 * crossing, closed for a bridge.
	 */
	@Override
	public void applyMode(CrossingMode mode) {
		if (mode != null && !mode.getStates().isEmpty()) {
			setState((State) mode.getStates().get(0));
		}
	}

	@Override
	public FeedbackLength getLengthModel() {
		return feedbackLength;
	}

	@Override
	public void setFeedbackLength(FeedbackLength length) {
		this.feedbackLength = (length == null) ? FeedbackLength.fromValue(0.0f) : length;
		fireChanged();
	}

	@Override
	public int getReservationLimit() {
		return reservationLimit;
	}

	@Override
	public void setReservationLimit(int limit) {
		this.reservationLimit = limit;
		fireChanged();
	}

	@Override
	public FeedbackSlice getFeedbackStates() {
		return feedbackStates;
	}

	@Override
	public void setStates(FeedbackSlice states) {
		this.feedbackStates = (states == null) ? FeedbackSlice.EMPTY : states;
		fireChanged();
	}
}
