/*
 * Calls the editor's onShown whenever the dialog window becomes visible, which commits the form's
 * edit session.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownListener extends ComponentAdapter {
	final AbstractItemEditor outer;

	ComponentShownListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		outer.onShown();
	}
}
