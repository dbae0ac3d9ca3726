package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.ItemContext;

/**
 * Edit session for a car in a dialog.
 */
public final class CarEditor extends PanelEditSession {

	public CarEditor(final MainFrame controller, final ItemContext context) {
		super(controller, context, new CarEditorPanel(controller));
	}
}
