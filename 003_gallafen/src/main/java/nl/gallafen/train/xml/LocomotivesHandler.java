/*
 * List handler binding the "locomotives" element to a LocomotiveParser.
 */
package nl.gallafen.train.xml;

public final class LocomotivesHandler extends BaseListHandler {

	public LocomotivesHandler(ConfigContext context) {
		super(context, "locomotives", new LocomotiveParser(context));
	}
}
