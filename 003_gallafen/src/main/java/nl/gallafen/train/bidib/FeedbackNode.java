/*
 * Holds a node's feedback count and input count, shared as EMPTY when both are 0. withCounts
 * recomputes both counts from the node's kind and its FeatureSet. When the new counts match, it
 * returns the same instance, so callers can spot an unchanged result by identity.
 */
package nl.gallafen.train.bidib;

public final class FeedbackNode {

	public static FeedbackNode EMPTY = new FeedbackNode(0, 0);

	public static FeedbackNode of(int feedbackCount, int inputCount) {
		// Zero counts always map to the shared EMPTY instance.
		if (feedbackCount == 0 && inputCount == 0) {
			return EMPTY;
		}

		return new FeedbackNode(feedbackCount, inputCount);
	}

	private final int feedbackCount;
	private final int inputCount;

	private FeedbackNode(int feedbackCount, int inputCount) {
		this.feedbackCount = feedbackCount;
		this.inputCount = inputCount;
	}

	public boolean isEmpty() {
		return feedbackCount == 0 && inputCount == 0;
	}

	public int total() {
		return feedbackCount + inputCount;
	}

	public int getFeedbackCount() {
		return feedbackCount;
	}

	public int getInputCount() {
		return inputCount;
	}

	@Override
	public int hashCode() {
		// Hashing by the sum makes (3,5) and (5,3) collide, while equals still tells them apart.
		return total();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		FeedbackNode other = (FeedbackNode) obj;
		return feedbackCount == other.feedbackCount && inputCount == other.inputCount;
	}

	@Override
	public String toString() {
		return "Feedback node: feedbackCount=" + feedbackCount +
				", inputCount=" + inputCount;
	}

	public FeedbackNode withCounts(Node node, FeatureSet features) {
		// Counts start at 0, so a node that is neither a feedback nor an input node ends up with
		// EMPTY.
		int feedback = 0;
		int inputs = 0;

		if (node.isFeedbackNode()) {
			feedback = features.getValueOr(Feature.BM_SIZE, 0);
		}

		if (node.isInputNode()) {
			// Inputs are counted only when CTRL_INPUT_NOTIFY is above 0 and CTRL_INPUT_COUNT is
			// above 0.
			if (features.hasFeature(Feature.CTRL_INPUT_NOTIFY)) {
				int size = features.getValueOr(Feature.CTRL_INPUT_COUNT, 0);
				if (size > 0) {
					// flat port model: low byte plus extended high byte
					int psize = features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL, 0) +
						(features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL_EXTENDED, 0) << 8);
					// Example: CTRL_PORT_FLAT_MODEL=32 and EXTENDED=1 give 32 + (1 << 8) = 288,
					// which replaces CTRL_INPUT_COUNT. When both are 0, CTRL_INPUT_COUNT is used
					// instead.
					inputs = psize > 0 ? psize : size;
				}
			}
		}

		// Only the result is compared with this object's counts; the old counts play no part in
		// computing it.
		if (this.feedbackCount == feedback && this.inputCount == inputs)
			return this;

		return of(feedback, inputs);
	}

}
