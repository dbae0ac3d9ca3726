package nl.gallafen.swing.layout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Builds a horizontal row of buttons; glue added between them takes up the spare width, and
 * buttons next to each other are kept a small gap apart.
 */
public final class ButtonBar {

	private static final int GAP = 6;

	public static ButtonBar create() {
		return new ButtonBar();
	}

	/**
	 * Creates a bar with the given border around it; null leaves it without one.
	 */
	public static ButtonBar create(final Border border) {
		final ButtonBar bar = new ButtonBar();
		bar.panel.setBorder(border);
		return bar;
	}

	private final JPanel panel = new JPanel();

	/**
	 * True when the last thing added was a button, so the next button needs a gap first.
	 */
	private boolean afterButton = false;

	private ButtonBar() {
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	}

	/**
	 * Starts a new row, removing anything added before.
	 */
	public void begin() {
		panel.removeAll();
		afterButton = false;
	}

	public void setDefaultBorder() {
		panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
	}

	public void addGlue() {
		panel.add(Box.createHorizontalGlue());
		afterButton = false;
	}

	public void addButton(JComponent button) {
		if (afterButton) {
			panel.add(Box.createHorizontalStrut(GAP));
		}
		panel.add(button);
		afterButton = true;
	}

	public void addButtons(JComponent... buttons) {
		for (JComponent button : buttons) {
			addButton(button);
		}
	}

	/**
	 * The same as {@link #addButtons(JComponent...)}.
	 */
	public void add(JComponent... buttons) {
		addButtons(buttons);
	}

	/**
	 * Adds a fixed gap, wider than the one kept between buttons.
	 */
	public void addGap() {
		panel.add(Box.createHorizontalStrut(2 * GAP));
		afterButton = false;
	}

	/**
	 * Adds glue that takes up the spare width; the same as {@link #addGlue()}.
	 */
	public void addSpacing() {
		addGlue();
	}

	/**
	 * Adds a vertical line between the buttons before and after it.
	 */
	public void addSeparator() {
		panel.add(Box.createHorizontalStrut(GAP));
		panel.add(new JSeparator(SwingConstants.VERTICAL));
		afterButton = true;
	}

	public JComponent getComponent() {
		return panel;
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Ends the row and returns the panel that holds it.
	 */
	public JPanel build() {
		return panel;
	}
}
