package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the editor panels of routes with a list of route items; it has what
 * {@link BaseEditorPanel} has.
 */
public abstract class EditPanelBase extends BaseEditorPanel {

	protected EditPanelBase(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}
}
