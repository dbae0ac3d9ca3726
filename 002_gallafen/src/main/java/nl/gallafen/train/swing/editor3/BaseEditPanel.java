package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ResourceItem;

/**
 * Base of the editor panels of actions and track routes that bind their inputs to the edited
 * item; it has what {@link BaseEditorPanel} has.
 */
public abstract class BaseEditPanel extends BaseEditorPanel {

	protected BaseEditPanel(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}

	private ToolbarPanel toolbar;

	/**
	 * Keeps the toolbar that the panel shows above its tabs.
	 */
	protected final void addToolbar(ToolbarPanel value) {
		toolbar = value;
	}

	/**
	 * Writes the input of the panel into the item it shows, when it shows one.
	 */
	protected final void saveChanges() {
		ResourceItem item = getItem();
		if (item != null) {
			toItem(item);
		}
	}

	/**
	 * Writes the input of the panel into the given value; the same as {@link #writeItem(Object)}.
	 */
	public Object writeValue(Object value) {
		return writeItem(value);
	}

	/**
	 * Tells the change listeners that editing has finished.
	 */
	protected final void notifyFinished() {
		fireChanged();
	}
}
