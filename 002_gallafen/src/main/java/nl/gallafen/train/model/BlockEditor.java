package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The blocks of the layout, as changes received for them are applied: each setter updates the
 * block and tells the block listeners and the info server's clients.
 */
public interface BlockEditor extends NamedList {
	/**
	 * Creates a block of this list's kind; it is not added (addBlock or register does that).
	 */
	Block2 createBlock(String name, String description);

	/**
	 * @return the block of the given name, as the group a train may be allowed in
	 */
	TrainGroup getGroup(String id);

	void setPosition(Block2 block, TrainEndpointSet position);

	void setWired(Block2 block, boolean wired);

	void setBoosterState(Block2 block, Direction direction);

	void setTrainBag(Block2 block, ActiveTrainSet trains);

	void applyAspect(Block2 block, PackedAspect aspect, TrackSide side);

	/**
	 * Sends the trains to the client, or applies them here when no client is attached.
	 */
	void assignTrainBag(Block2 block, ActiveTrainSet trains);

	/**
	 * @return the blocks of the list, as {@link #getItems()}
	 */
	default ImmutableList getBlocks() {
		return getItems();
	}
}
