/*
 * Canvas interaction for the page preview that adds one empty menu, set up with the platform
 * accelerator modifier, to the inherited menu bar.
 */
package nl.gallafen.swing.print;

import javax.swing.JMenu;

import nl.gallafen.swing.ModifierKeys;
import nl.gallafen.train.swing.common.CanvasInteraction;

final class PrintPreviewMenu extends CanvasInteraction {
	private final JMenu menu = new JMenu();

	public PrintPreviewMenu(final PagePreview printPreview) {
		super(printPreview);
		setMenuAccelerator(menu, ModifierKeys.getAcceleratorModifier());
		menuBar.add(menu);
	}
}
