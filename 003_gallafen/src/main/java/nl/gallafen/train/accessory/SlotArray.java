package nl.gallafen.train.accessory;

import nl.gallafen.train.control.Protocol;

/**
 * The refresh store of a track signal generator: a slot for each address that was sent, whose
 * signals are sent again in turn, one slot after the other.
 */
public abstract class SlotArray implements SignalHandler {

	private final Slot[] slots;

	private final boolean sync;

	/** The position of the slot to send from next */
	private int current;

	/** The most signals a round hands out; 0 for all */
	private int speed;

	/** The signals handed out in this round */
	private int taken;

	/**
	 * Constructor
	 * @param slots the positions for the slots, all empty
	 * @param sync the sync flag of the generator
	 */
	protected SlotArray(Slot[] slots, boolean sync) {
		this.slots = slots;
		this.sync = sync;
	}

	@Override
	public abstract Protocol getProtocol();

	/**
	 * @return a new slot for the address
	 */
	protected abstract Slot createSlot(int address);

	/**
	 * Makes the slot for an address that has none yet; by default {@link #createSlot(int)}.
	 */
	protected Slot newSlot(int address) {
		return createSlot(address);
	}

	public final synchronized int getSpeed() {
		return speed;
	}

	/**
	 * Sets how many signals a round hands out at most before {@link #next()} returns null; 0 for
	 * all.
	 */
	@Override
	public synchronized void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Keeps the signal for sending again, in the slot of its address; when no slot is free, the
	 * signal is not kept.
	 */
	@Override
	public synchronized void add(Signal signal) {
		final int address = signal.getAddress();
		int free = -1;
		for (int i = 0; i < slots.length; i++) {
			final Slot slot = slots[i];
			if (slot == null) {
				if (free < 0) {
					free = i;
				}
			} else if (slot.getAddress() == address) {
				slot.add(signal);
				return;
			}
		}
		if (free >= 0) {
			final Slot slot = newSlot(address);
			slots[free] = slot;
			slot.add(signal);
		}
	}

	/**
	 * @return the next signal of the round, from the slots in turn; null once at the end of each
	 *         round (or after speed signals) and while none is held, so the generator can turn to
	 *         other work
	 */
	@Override
	public synchronized Signal next() {
		while (current < slots.length && (speed <= 0 || taken < speed)) {
			final Slot slot = slots[current++];
			if (slot != null) {
				final Signal signal = slot.next();
				if (signal != null) {
					taken++;
					return signal;
				}
			}
		}
		if (current >= slots.length) {
			current = 0;
		}
		taken = 0;
		return null;
	}

	@Override
	public synchronized void removeAddress(int address) {
		for (int i = 0; i < slots.length; i++) {
			final Slot slot = slots[i];
			if (slot != null && slot.getAddress() == address) {
				slots[i] = null;
			}
		}
	}

	@Override
	public synchronized boolean isEmpty() {
		for (final Slot slot : slots) {
			if (slot != null && !slot.isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
