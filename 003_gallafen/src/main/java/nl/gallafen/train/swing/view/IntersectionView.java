package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.IntersectionDef;
import nl.gallafen.train.model.IntersectionFrame;
import nl.gallafen.train.model.IntersectionProperty;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the intersections of a frame, kept up to date as they come, go and change.
 */
public interface IntersectionView {

	void elementAdded(IntersectionDef intersection);

	void elementRemoved(IntersectionDef intersection);

	/**
	 * Tells which property of a intersection of the frame changed.
	 */
	void elementChanged(IntersectionFrame frame, IntersectionDef intersection, IntersectionProperty property);

	/**
	 * Replaces the intersections shown with the given ones.
	 */
	void reload(ImmutableList intersections);
}
