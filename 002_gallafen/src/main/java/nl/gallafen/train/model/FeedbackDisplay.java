package nl.gallafen.train.model;

/**
 * What a feedback tile shows of the outputs of its decoupler feedbacks: all outputs (no output
 * set), the active output or the inactive output.
 */
public enum FeedbackDisplay {

	ALL(DecouplerOutput.NONE, DecouplerState.ALL),
	ACTIVE(DecouplerOutput.ACTIVE, DecouplerState.DECOUPLE),
	INACTIVE(DecouplerOutput.INACTIVE, DecouplerState.NONE);

	/**
	 * @param output the output of a decoupler feedback
	 * @return the display of the output; an output that is not set shows all.
	 */
	public static FeedbackDisplay of(DecouplerOutput output) {
		for (FeedbackDisplay display : values()) {
			if (display.output == output) {
				return display;
			}
		}
		return ALL;
	}

	private final DecouplerOutput output;
	private final DecouplerState state;

	private FeedbackDisplay(DecouplerOutput output, DecouplerState state) {
		this.output = output;
		this.state = state;
	}

	/**
	 * @return the output this display stands for
	 */
	public DecouplerOutput getOutput() {
		return output;
	}

	/**
	 * @return the decoupler state the display is drawn as
	 */
	public DecouplerState getState() {
		return state;
	}
}
