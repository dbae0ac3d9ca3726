package nl.gallafen.swing.layout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds a vertical stack of buttons of equal width, for the side of a table. Buttons next to
 * each other are kept a small gap apart; glue takes up the spare height.
 */
public final class ButtonLayout {

	private static final int GAP = 4;

	public static ButtonLayout create() {
		return new ButtonLayout();
	}

	private final JPanel panel = new JPanel();

	/**
	 * True when the last thing added was a button, so the next button needs a gap first.
	 */
	private boolean afterButton = false;

	private boolean finished = false;

	private ButtonLayout() {
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
	}

	public void addGlue() {
		panel.add(Box.createVerticalGlue());
		afterButton = false;
	}

	/**
	 * Adds a button below the previous one; all buttons are stretched to the width of the widest.
	 */
	public void add(JComponent button) {
		if (afterButton) {
			panel.add(Box.createVerticalStrut(GAP));
		}
		button.setAlignmentX(Component.CENTER_ALIGNMENT);
		button.setMaximumSize(new Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
		panel.add(button);
		afterButton = true;
	}

	/**
	 * Closes the stack with glue; later calls do nothing, so a subclass may finish after adding
	 * its own buttons.
	 */
	public void finish() {
		if (!finished) {
			addGlue();
			finished = true;
		}
	}

	public JPanel getPanel() {
		return panel;
	}
}
