package nl.gallafen.util.event;

import java.util.EventObject;

/**
 * A change of the model that a view hears of: once when it is received, and once when it has been
 * handled.
 */
public class ModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * @param source the element of the model that changed
	 */
	public ModelEvent(Object source) {
		super(source);
	}
}
