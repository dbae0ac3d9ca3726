package nl.gallafen.train.model;

/**
 * The function a decoder is used for, as chosen in the decoder selector. Only the selectable
 * functions are offered there.
 */
public enum DecoderFunction implements ShiftTableConnection {
	/** The function a decoder has unless another one is chosen. */
	DEFAULT(true, true, false);

	private final boolean selectable;
	private final boolean active;
	private final boolean outputFixed;

	DecoderFunction(boolean selectable, boolean active, boolean outputFixed) {
		this.selectable = selectable;
		this.active = active;
		this.outputFixed = outputFixed;
	}

	/**
	 * Whether a shift table connected through this function is driven.
	 */
	@Override
	public boolean isActive() {
		return active;
	}

	/**
	 * Whether the output of this function is fixed, so that no feedback state can be chosen for it.
	 */
	@Override
	public boolean isOutputFixed() {
		return outputFixed;
	}

	/**
	 * @return whether the function is offered in the selector
	 */
	public boolean isSelectable() {
		return selectable;
	}
}
