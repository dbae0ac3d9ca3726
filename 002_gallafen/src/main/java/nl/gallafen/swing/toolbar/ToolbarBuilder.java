package nl.gallafen.swing.toolbar;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Lays out a row of buttons and glue from left to right.
 */
public final class ToolbarBuilder {

	public static ToolbarBuilder create() {
		return new ToolbarBuilder();
	}

	private JPanel panel;

	private ToolbarBuilder() {
	}

	/**
	 * Starts a new, empty row.
	 */
	public void begin() {
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	}

	public void addGlue() {
		panel.add(Box.createHorizontalGlue());
	}

	public void add(Component component) {
		panel.add(component);
	}

	public void addAll(Component... components) {
		for (Component component : components) {
			panel.add(component);
		}
	}

	public JPanel build() {
		return panel;
	}
}
