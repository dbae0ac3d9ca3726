package nl.gallafen.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Helpers for laying out panels.
 */
public final class Panels {

	private Panels() {
	}

	/**
	 * A panel that holds the given component over its whole area.
	 */
	public static JComponent wrap(JComponent component) {
		final JPanel panel = new JPanel(new BorderLayout());

		panel.add(component, BorderLayout.CENTER);
		return panel;
	}
}
