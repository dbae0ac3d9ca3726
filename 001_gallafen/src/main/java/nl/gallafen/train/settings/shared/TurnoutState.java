package nl.gallafen.train.settings.shared;

import nl.gallafen.util.ImmutableList;

/**
 * The settings the editors of new lanes share: the entries offered before and after a lane and
 * the commands of the lane itself. It is empty until they are set.
 */
public final class TurnoutState {

	private volatile ImmutableList previousEntries = ImmutableList.empty();
	private volatile ImmutableList nextEntries = ImmutableList.empty();
	private volatile ImmutableList laneCommand = ImmutableList.empty();

	/**
	 * @return whether no entries and no lane commands are set.
	 */
	public boolean isEmpty() {
		return previousEntries.isEmpty() && nextEntries.isEmpty() && laneCommand.isEmpty();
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
	 * Removes all entries and lane commands.
	 */
	public void clear() {
		previousEntries = ImmutableList.empty();
		nextEntries = ImmutableList.empty();
		laneCommand = ImmutableList.empty();
	}
}
