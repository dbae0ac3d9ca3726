/*
 * List handler for the "wagons" element, which delegates its children to a WagonHandler built on
 * the same context.
 */
package nl.gallafen.train.xml;

public final class WagonsHandler extends BaseListHandler {
 public WagonsHandler(final ConfigContext context) {
 super(context, "wagons", new WagonHandler(context));
 }
}
