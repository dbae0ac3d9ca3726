package nl.gallafen.train.model;

/**
 * A condition that waits for something to happen in a block.
 */
public interface WaitCondition extends Condition2 {

	/**
	 * Create an {@link ObjectType} containing references to the bound elements
	 */
	ObjectType describe();

	/**
	 * @return the block waited on
	 */
	Block2 getBlock();

	/**
	 * Same as {@link #getBlock()}.
	 */
	default Block2 getAnchor() {
		return getBlock();
	}

	/**
	 * Same as {@link #getBlock()}.
	 */
	default Block2 getLayout() {
		return getBlock();
	}
}
