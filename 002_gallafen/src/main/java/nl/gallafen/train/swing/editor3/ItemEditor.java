package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the editor panels that make their items through a collection of the model and show the
 * item's state on tabs, such as the train and intersection editors; it has what
 * {@link BaseEditorPanel} has.
 */
public abstract class ItemEditor extends BaseEditorPanel {

	protected ItemEditor(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}

	/**
	 * Lays out the panel; called once, after the panel is made.
	 */
	public void initialize() {
		buildUi();
	}
}
