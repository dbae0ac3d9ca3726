package nl.gallafen.train.accessory;

/**
 * The refresh entry of one address in a {@link SlotArray}: the signals last sent to the address,
 * one of each kind, which are sent again in turn.
 */
public abstract class Slot {

	private final int address;

	/** The signals held, at most one of each mode; empty positions are null */
	private final Signal[] signals;

	/** The position of the signal to send next */
	private int cursor;

	/**
	 * Constructor
	 * @param address the address the slot serves
	 * @param signals the positions for the signals, all empty
	 */
	protected Slot(int address, Signal[] signals) {
		this.address = address;
		this.signals = signals;
	}

	/** @return the address the slot serves */
	public final int getAddress() {
		return address;
	}

	/** @return the index of the slot, which is the address it serves */
	public final int getIndex() {
		return address;
	}

	/** @return the number of positions for signals */
	public final int size() {
		return signals.length;
	}

	/** @return the signal at the position; null when it is empty */
	public final Signal getSignal(int index) {
		return signals[index];
	}

	public final void setSignal(int index, Signal signal) {
		signals[index] = signal;
	}

	/**
	 * Called with each signal before it is stored, so the signals held can be brought up to date
	 * with it.
	 */
	protected void update(Signal signal) {
	}

	/**
	 * Stores the signal in place of the one of the same mode; a signal of a new mode takes the
	 * first empty position, or the one that would be sent next when none is empty.
	 */
	final void add(Signal signal) {
		update(signal);
		int free = -1;
		for (int i = 0; i < signals.length; i++) {
			final Signal held = signals[i];
			if (held == null) {
				if (free < 0) {
					free = i;
				}
			} else if (held.getMode().equals(signal.getMode())) {
				signals[i] = signal;
				return;
			}
		}
		signals[free >= 0 ? free : cursor] = signal;
	}

	/** @return whether the slot holds no signal */
	final boolean isEmpty() {
		for (final Signal signal : signals) {
			if (signal != null) {
				return false;
			}
		}
		return true;
	}

	/** @return the next signal held, in turn; null when the slot is empty */
	final Signal next() {
		for (int n = 0; n < signals.length; n++) {
			final Signal signal = signals[cursor];
			cursor = (cursor + 1) % signals.length;
			if (signal != null) {
				return signal;
			}
		}
		return null;
	}
}
