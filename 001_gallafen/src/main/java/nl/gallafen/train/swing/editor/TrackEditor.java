package nl.gallafen.train.swing.editor;

import nl.gallafen.util.state.StateStorable;
import nl.gallafen.swing.selector.ComponentHolder;
import nl.gallafen.train.swing.Dismissable;

/**
 * Marker type that combines state storage, a Swing component and dismissal, with no members of its
 * own.
 */
public interface TrackEditor extends StateStorable, ComponentHolder, Dismissable {
	
}
