package nl.gallafen.train.item;

/**
 * XML item that track items on the board link to, such as a block or a turnout group.
 */
public interface Track extends XmlItem {
}
