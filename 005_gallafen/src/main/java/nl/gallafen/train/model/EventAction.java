package nl.gallafen.train.model;

/**
 * An action that raises an event on an item.
 */
public final class EventAction extends ContextAction {

	private final Event event;

	public EventAction(Item context, Event event) {
		super(context);
		this.event = event;
	}

	/**
	 * @return the event raised, or null when there is none
	 */
	public Event getEvent() {
		return event;
	}
}
