package nl.gallafen.swing.print;

import java.awt.Toolkit;

import nl.gallafen.train.swing.editor3.PopupMenuHandler;

final class PrintShortcut extends PopupMenuHandler {
	/** Create the popup menu handler for the preview. */
	public PrintShortcut(final PrintPreviewPanel panel) {
		super(panel);
		// Zoom shortcuts use the platform menu modifier key.
		final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		buildZoomMenu(mask);
	}
}
