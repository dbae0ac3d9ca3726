package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;

/**
 * What the condition panels of an item share: the main window they edit in.
 */
public final class ConditionPanelContext {

	private final MainFrame controller;

	/**
	 * Create the context.
	 *
	 * @param controller main window
	 */
	public ConditionPanelContext(MainFrame controller) {
		this.controller = controller;
	}

	public MainFrame getController() {
		return controller;
	}

	/**
	 * The window that holds the open project, whose layout the conditions refer to.
	 */
	public MainFrame getProject() {
		return controller;
	}
}
