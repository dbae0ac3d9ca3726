package nl.gallafen.train.model;

/**
 * The stop of a train: the action that is run when it stops, in the layout it belongs to.
 */
public final class StopValue implements TrainValue {

	private final Object action;
	private final Host host;

	/**
	 * @param action the action run at the stop, or null for none
	 * @param host the layout of the action
	 */
	public StopValue(Object action, Host host) {
		this.action = action;
		this.host = host;
	}

	public Object getAction() {
		return action;
	}

	public Host getHost() {
		return host;
	}
}
