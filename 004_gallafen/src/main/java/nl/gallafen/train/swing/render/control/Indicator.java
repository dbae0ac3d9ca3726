package nl.gallafen.train.swing.render.control;

import nl.gallafen.train.swing.render.RoutableItem;

/**
 * An element on a block path that shows the aspect of one or more speed controls, facing one
 * direction along the path.
 */
public interface Indicator extends RoutableItem {

}
