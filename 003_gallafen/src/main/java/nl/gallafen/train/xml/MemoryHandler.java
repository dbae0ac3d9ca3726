/*
 * List handler binding the "memory" element to a MemoryParser.
 */
package nl.gallafen.train.xml;

public final class MemoryHandler extends BaseListHandler {

	public MemoryHandler(ConfigContext context) {
		super(context, "memory", new MemoryParser(context));
	}
}
