package nl.gallafen.train.model;

/**
 * One relay and the state it is switched to when the state it is mapped under is set.
 */
public final class RelayMapping {

	private final Relay relay;
	private final RelayState state;

	public RelayMapping(Relay relay, RelayState state) {
		this.relay = relay;
		this.state = state;
	}

	public Relay getRelay() {
		return relay;
	}

	public RelayState getState() {
		return state;
	}

	/**
	 * @return the state the relay is switched to, as {@link #getState()}
	 */
	public RelayState getTarget() {
		return state;
	}

	@Override
	public int hashCode() {
		return 31 * relay.hashCode() + (state == null ? 0 : state.hashCode());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RelayMapping)) return false;
		RelayMapping that = (RelayMapping) o;
		return relay.equals(that.relay) && state == that.state;
	}

	@Override
	public String toString() {
		return relay + "=" + state;
	}
}
