package nl.gallafen.train.item;

/**
 * Board item bound to an XML item, such as a turnout or block group, by which the board finds it.
 */
public interface ItemWrapper {
	XmlItem getItem();
}
