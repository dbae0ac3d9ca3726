package nl.gallafen.train.board;

/**
 * The properties an item of a switchboard shares with the items that are made from it.
 */
public final class ItemProperties {
	private final boolean transformable;

	public ItemProperties(boolean transformable) {
		this.transformable = transformable;
	}

	/**
	 * @return whether an item with these properties may be turned into another kind of item
	 */
	public boolean isTransformable() {
		return transformable;
	}
}
