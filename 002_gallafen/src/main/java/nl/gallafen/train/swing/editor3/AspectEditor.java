package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.ItemContext;

/**
 * Edit session for an aspect track element in a dialog.
 */
public final class AspectEditor extends PanelEditSession {

	public AspectEditor(final MainFrame controller, final ItemContext context) {
		super(controller, context, new AccessoryDetailPanel(controller, null));
	}
}
