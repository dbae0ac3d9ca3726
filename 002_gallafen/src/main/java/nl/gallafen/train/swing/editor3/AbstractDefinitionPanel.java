package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the editor panels of definitions that are made through a factory of the model, such as
 * route definitions; it has what {@link BaseEditorPanel} has.
 */
public abstract class AbstractDefinitionPanel extends BaseEditorPanel {

	protected AbstractDefinitionPanel(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}
}
