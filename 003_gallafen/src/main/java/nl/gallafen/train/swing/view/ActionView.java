package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.ActionDef;
import nl.gallafen.train.model.ActionFrame;
import nl.gallafen.train.model.ActionProperty;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the actions of a frame, kept up to date as they come, go and change.
 */
public interface ActionView {

	void elementAdded(ActionDef action);

	void elementRemoved(ActionDef action);

	/**
	 * Tells which property of a action of the frame changed.
	 */
	void elementChanged(ActionFrame frame, ActionDef action, ActionProperty property);

	/**
	 * Replaces the actions shown with the given ones.
	 */
	void reload(ImmutableList actions);
}
