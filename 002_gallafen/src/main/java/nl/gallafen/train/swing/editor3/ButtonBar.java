package nl.gallafen.train.swing.editor3;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.text.Labels;

/**
 * Column of buttons beside a table. Some buttons act on the selected row and are enabled only
 * while a row is selected.
 */
abstract class ButtonBar {

	private final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 2));
	private final List<JButton> buttons = new ArrayList<>();
	private final List<JButton> rowButtons = new ArrayList<>();
	private boolean enabled = true;
	private boolean rowSelected;

	/**
	 * Adds the buttons.
	 */
	abstract void build();

	/**
	 * Adds a button.
	 * @param key resource key of the text
	 * @param action what the button does
	 * @param forRow true when the button acts on the selected row
	 */
	protected final JButton addButton(final String key, final Runnable action, final boolean forRow) {
		final JButton button = new JButton();
		Labels.setLabel(button, key);
		button.addActionListener(e -> action.run());
		buttons.add(button);
		if (forRow) {
			rowButtons.add(button);
		}
		panel.add(button);
		updateButtons();
		return button;
	}

	public JComponent getComponent() {
		final JPanel outer = new JPanel();
		outer.add(panel);
		return outer;
	}

	public void setRowSelected(final boolean selected) {
		rowSelected = selected;
		updateButtons();
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		updateButtons();
	}

	private void updateButtons() {
		for (JButton button : buttons) {
			button.setEnabled(enabled && (rowSelected || !rowButtons.contains(button)));
		}
	}
}
