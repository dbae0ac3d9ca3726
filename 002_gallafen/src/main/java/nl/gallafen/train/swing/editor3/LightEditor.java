package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.ItemContext;

/**
 * Edit session for a light in a dialog.
 */
public final class LightEditor extends PanelEditSession {

	public LightEditor(final MainFrame controller, final ItemContext context) {
		super(controller, context, new LightEditorPanel(controller, null));
	}
}
