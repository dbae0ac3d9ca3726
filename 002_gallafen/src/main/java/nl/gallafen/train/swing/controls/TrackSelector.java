/*
 * Drop-down of edit actions drawn with add and remove icons, where clearing the selection returns
 * to the first action.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.train.model.EditAction;
import nl.gallafen.train.swing.render.AddRemoveIconRenderer;

public final class TrackSelector extends nl.gallafen.swing.input.ChoiceField {

	private final EditAction defaultAction;

	public TrackSelector(String key) {
		this(key, EditAction.values());
	}

	public TrackSelector(String key, EditAction... actions) {
		super(key);
		// The first action becomes the one clearSelection reselects, so an empty array fails here
		// with an ArrayIndexOutOfBoundsException.
		this.defaultAction = actions[0];
		setItemRenderer(new AddRemoveIconRenderer());
		setItems(actions);
	}
	
	@Override
	public void clearSelection() {
		setSelected(defaultAction);
	}
	
}
