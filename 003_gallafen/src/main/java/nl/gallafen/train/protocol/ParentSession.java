package nl.gallafen.train.protocol;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;

/**
 * Base for the definition of a device whose sessions are opened on a port of their own, with the
 * owning controller as the context of their connection.
 */
public abstract class ParentSession extends Session2 {

	/**
	 * Constructor
	 * @param context the owning controller
	 */
	protected ParentSession(ControllerContext context) {
		super(context);
	}
}
