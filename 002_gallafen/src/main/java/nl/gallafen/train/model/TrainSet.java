package nl.gallafen.train.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

/**
 * The boards of the switchboard together with the flags of the file they come from and the
 * status of the layout; listeners are told of each change.
 */
public final class TrainSet {
	private final List<TrainChangeListener> listeners = new CopyOnWriteArrayList<>();
	private ImmutableList boards = ImmutableList.empty();
	private FlagSet fileFlags;
	private TrackStatus status;

	public ImmutableList getBoards() {
		return boards;
	}

	public void setBoards(final ImmutableList boards) {
		this.boards = boards;
		for (final TrainChangeListener listener : listeners) {
			listener.boardsChanged(this);
		}
	}

	public FlagSet getFileFlags() {
		return fileFlags;
	}

	public TrackStatus getStatus() {
		return status;
	}

	public void setStatus(final TrackStatus status) {
		this.status = status;
		for (final TrainChangeListener listener : listeners) {
			listener.statusChanged(this);
		}
	}

	public void addListener(final TrainChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final TrainChangeListener listener) {
		listeners.remove(listener);
	}
}
