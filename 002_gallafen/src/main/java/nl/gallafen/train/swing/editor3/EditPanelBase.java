package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.handler.ChangeHandler;
import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the editor panels of routes with a list of route items; it has what
 * {@link BaseEditorPanel} has.
 */
public abstract class EditPanelBase extends BaseEditorPanel {

	/**
	 * The main window the route items of this panel are chosen in.
	 */
	protected final MainFrame context;

	protected EditPanelBase(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
		this.context = controller;
	}

	/**
	 * Creates the handler that the spinners of this panel report their edits to: each change is
	 * told to the change listeners.
	 */
	protected final ChangeHandler createHandler() {
		return e -> fireChanged();
	}
}
