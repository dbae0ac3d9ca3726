package nl.gallafen.train.plan.diagram;

/**
 * A diagram item that can be shown marked, as the one picked for placing.
 */
public interface MarkableItem extends DiagramItem {

	void setMarked(boolean marked);
}
