package nl.gallafen.train.model;

/**
 * The signal at one end of a lane; {@link #NONE} for an end without a signal.
 */
public final class SignalEnd {

	/**
	 * The end of a lane that has no signal.
	 */
	public static final SignalEnd NONE = new SignalEnd(null);

	public static SignalEnd of(Signal signal) {
		return signal != null ? new SignalEnd(signal) : NONE;
	}

	private final Signal signal;

	private SignalEnd(Signal signal) {
		this.signal = signal;
	}

	/**
	 * @return the signal at the end, null when there is none
	 */
	public Signal getSignal() {
		return signal;
	}
}
