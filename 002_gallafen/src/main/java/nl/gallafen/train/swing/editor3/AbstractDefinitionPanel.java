package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Definition;
import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the editor panels of definitions that are made through a factory of the model, such as
 * route definitions; it has what {@link BaseEditorPanel} has.
 */
public abstract class AbstractDefinitionPanel extends BaseEditorPanel {

	protected AbstractDefinitionPanel(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}

	/**
	 * Writes the entered values into the definition, making a new one if it is null.
	 */
	public abstract Definition store(Definition element);

	/**
	 * Shows the values of the definition.
	 */
	protected abstract void display(Definition element);
}
