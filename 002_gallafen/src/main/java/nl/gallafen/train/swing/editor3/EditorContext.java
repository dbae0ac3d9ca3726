package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;

/**
 * What the condition panels of an editor share: the main window they edit in.
 */
public final class EditorContext {

	private final MainFrame controller;

	/**
	 * Create the context.
	 *
	 * @param controller main window
	 */
	public EditorContext(MainFrame controller) {
		this.controller = controller;
	}

	public MainFrame getController() {
		return controller;
	}

	/**
	 * The main window, whose settings the panels show their items by; the same as
	 * {@link #getController()}.
	 */
	public MainFrame getSettingsProvider() {
		return controller;
	}

	public EditorModels getModels() {
		return new EditorModels(controller);
	}
}
