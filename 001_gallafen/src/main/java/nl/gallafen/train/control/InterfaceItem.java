package nl.gallafen.train.control;

import nl.gallafen.train.model.Item2;

/**
 * An interface to a command station as an item of the layout: it is listed, named and edited as
 * the other items are.
 */
public interface InterfaceItem extends Item2 {
}
