package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the editor panels of actions and track routes that bind their inputs to the edited
 * item; it has what {@link BaseEditorPanel} has.
 */
public abstract class BaseEditPanel extends BaseEditorPanel {

	protected BaseEditPanel(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}
}
