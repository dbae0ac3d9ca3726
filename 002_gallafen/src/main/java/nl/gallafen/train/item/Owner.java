package nl.gallafen.train.item;

/**
 * XML item that lane and road items on the board link to, such as a lane or a turnout group.
 */
public interface Owner extends XmlItem {
}
