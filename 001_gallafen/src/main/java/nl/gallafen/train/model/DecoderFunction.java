package nl.gallafen.train.model;

/**
 * The function a decoder is used for, as chosen in the decoder selector. Only the selectable
 * functions are offered there.
 */
public enum DecoderFunction {
	/** The function a decoder has unless another one is chosen. */
	DEFAULT(true);

	private final boolean selectable;

	DecoderFunction(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * @return whether the function is offered in the selector
	 */
	public boolean isSelectable() {
		return selectable;
	}
}
