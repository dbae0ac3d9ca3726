package nl.gallafen.train.settings.shared;

import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ImmutableList;

/**
 * The settings the editors of new lanes share: the entries offered before and after a lane and
 * the commands of the lane itself, and the blocks the lane leads to on each side. It is empty until
 * they are set.
 */
public final class TurnoutState {

	private volatile ImmutableList previousEntries = ImmutableList.empty();
	private volatile ImmutableList nextEntries = ImmutableList.empty();
	private volatile ImmutableList laneCommand = ImmutableList.empty();
	private volatile Node previousBlock;
	private volatile Node nextBlock;

	/**
	 * @return whether no entries, no lane commands and no blocks are set.
	 */
	public boolean isEmpty() {
		return previousEntries.isEmpty() && nextEntries.isEmpty() && laneCommand.isEmpty()
				&& previousBlock == null && nextBlock == null;
	}

	public ImmutableList getPreviousEntries() {
		return previousEntries;
	}

	public void setPreviousEntries(ImmutableList entries) {
		previousEntries = (entries == null) ? ImmutableList.empty() : entries;
	}

	public ImmutableList getNextEntries() {
		return nextEntries;
	}

	public void setNextEntries(ImmutableList entries) {
		nextEntries = (entries == null) ? ImmutableList.empty() : entries;
	}

	public ImmutableList getLaneCommand() {
		return laneCommand;
	}

	public void setLaneCommand(ImmutableList commands) {
		laneCommand = (commands == null) ? ImmutableList.empty() : commands;
	}

	/**
	 * @return the block the lane leads to on its previous side, or null for none
	 */
	public Node getPreviousBlock() {
		return previousBlock;
	}

	public void setPreviousBlock(Node block) {
		previousBlock = block;
	}

	/**
	 * @return the block the lane leads to on its next side, or null for none
	 */
	public Node getNextBlock() {
		return nextBlock;
	}

	public void setNextBlock(Node block) {
		nextBlock = block;
	}

	/**
	 * Removes all entries, lane commands and blocks.
	 */
	public void clear() {
		previousEntries = ImmutableList.empty();
		nextEntries = ImmutableList.empty();
		laneCommand = ImmutableList.empty();
		previousBlock = null;
		nextBlock = null;
	}
}
