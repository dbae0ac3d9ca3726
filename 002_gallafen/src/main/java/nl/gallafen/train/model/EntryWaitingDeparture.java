package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The actions of one route step: those run when the train enters the block, while it waits there
 * and when it departs. Instances are immutable; the with-methods return this or a new record.
 */
public final class EntryWaitingDeparture {

	public static final EntryWaitingDeparture EMPTY_RECORD = new EntryWaitingDeparture(ActionItems.EMPTY, ActionItems.EMPTY, ActionItems.EMPTY);

	/**
	 * Three empty lists give the shared EMPTY_RECORD.
	 */
	public static EntryWaitingDeparture of(final ActionItems entry, final ActionItems waiting, final ActionItems departure) {
		if (entry.isEmpty() && waiting.isEmpty() && departure.isEmpty()) {
			return EMPTY_RECORD;
		}
		return new EntryWaitingDeparture(entry, waiting, departure);
	}

	/**
	 * A record that only switches the function while the train waits.
	 */
	public static EntryWaitingDeparture ofWaitingHandle(final TrainFunction function) {
		return of(ActionItems.EMPTY, ActionItems.of(ImmutableList.of(function)), ActionItems.EMPTY);
	}

	/**
	 * A record that only switches the function when the train departs.
	 */
	public static EntryWaitingDeparture ofDepartureHandle(final TrainFunction function) {
		return of(ActionItems.EMPTY, ActionItems.EMPTY, ActionItems.of(ImmutableList.of(function)));
	}

	/** Milliseconds between two actions of a list when they are run. */
	private static final long ACTION_INTERVAL = 100;

	private final ActionItems entry;
	private final ActionItems waiting;
	private final ActionItems departure;

	private EntryWaitingDeparture(final ActionItems entry, final ActionItems waiting, final ActionItems departure) {
		this.entry = entry;
		this.waiting = waiting;
		this.departure = departure;
	}

	/**
	 * @return the time in milliseconds that the entry actions take, run one after the other: the
	 *         delay before the train's next phase
	 */
	public long getLimits() {
		return entry.getCount() * ACTION_INTERVAL;
	}

	public boolean isEmpty() {
		return entry.isEmpty() && waiting.isEmpty() && departure.isEmpty();
	}

	/**
	 * @return the actions run when the train enters the block
	 */
	public ActionItems getEntry() {
		return entry;
	}

	/**
	 * The actions run while the train waits in the block.
	 */
	public ActionItems getCommands() {
		return waiting;
	}

	/**
	 * The actions run when the train departs.
	 */
	public ActionItems getStartCommands() {
		return departure;
	}

	public EntryWaitingDeparture withEntry(final ActionItems actions) {
		return entry.equals(actions) ? this : of(actions, waiting, departure);
	}

	public EntryWaitingDeparture withWaiting(final ActionItems actions) {
		return waiting.equals(actions) ? this : of(entry, actions, departure);
	}

	public EntryWaitingDeparture withDeparture(final ActionItems actions) {
		return departure.equals(actions) ? this : of(entry, waiting, actions);
	}

	@Override
	public int hashCode() {
		return (entry.hashCode() * 31 + waiting.hashCode()) * 31 + departure.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final EntryWaitingDeparture other = (EntryWaitingDeparture) obj;
		return entry.equals(other.entry) && waiting.equals(other.waiting) && departure.equals(other.departure);
	}

	@Override
	public String toString() {
		return "Entry " + entry + ", waiting " + waiting + ", departure " + departure;
	}
}
