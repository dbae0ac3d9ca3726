/*
 * Switches the view to the DisplayMode stored on the component that fired the action, under the
 * client property key DisplayMode.class. The source must be a JComponent for the cast to work.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class ItemActionListener implements ActionListener {
	final MonitorView owner;

	ItemActionListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final DisplayMode displayMode = (DisplayMode) ((JComponent) e.getSource())
				.getClientProperty(DisplayMode.class);
		owner.setDisplayMode(displayMode);
	}
}
