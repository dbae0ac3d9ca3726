package nl.gallafen.train.bidib;

/**
 * The feedback and input ports that the features of a node announce
 */
public final class FeatureTable {
	public static final FeatureTable EMPTY = new FeatureTable(0, 0);

	private final int count;
	private final int directCount;

	private FeatureTable(final int count, final int directCount) {
		this.count = count;
		this.directCount = directCount;
	}

	/**
	 * Returns the table for a node with the specified id and features: the
	 * occupancy inputs of a feedback node and the input ports of a node with
	 * switching functions
	 */
	public FeatureTable withFeatures(final NodeId uniqueId, final FeatureSet features) {
		final int classBits = uniqueId.getClassBits();
		final int size = (classBits & NodeId.CLASS_OCCUPANCY) != 0 ? features.getValueOr(Feature.BM_SIZE, 0) : 0;
		final int inputs = (classBits & NodeId.CLASS_SWITCHING) != 0 ? features.getValueOr(Feature.CTRL_INPUT_COUNT, 0) : 0;
		if (size == count && inputs == directCount)
			return this;
		return size == 0 && inputs == 0 ? EMPTY : new FeatureTable(size, inputs);
	}

	/**
	 * Returns whether the node has neither feedback nor input ports
	 */
	public boolean isEmpty() {
		return count == 0 && directCount == 0;
	}

	/**
	 * Returns the number of feedback inputs
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Returns the number of input ports
	 */
	public int getDirectCount() {
		return directCount;
	}

	@Override
	public String toString() {
		return "Feedback inputs: " + count + ", input ports: " + directCount;
	}
}
