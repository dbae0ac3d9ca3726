package nl.gallafen.train.plan.diagram;

/**
 * An item the items panel of the switchboard editor offers for placing on a diagram.
 */
public interface DiagramItem {
}
