package nl.gallafen.train.swing.editor3;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.util.Messages;

/**
 * Add, replace and remove buttons beside a table. Adding is possible while the panel is
 * editable; replacing and removing also need a selected row.
 */
abstract class CarButtons {

	private final JPanel panel = new JPanel();

	private final JButton addButton = new JButton();

	private final JButton replaceButton = new JButton();

	private final JButton removeButton = new JButton();

	private boolean editable = true;

	private boolean selected;

	/**
	 * Create the buttons and put them on the panel.
	 */
	void init() {
		addButton.setText(Messages.get("edit.add"));
		replaceButton.setText(Messages.get("edit.replace"));
		removeButton.setText(Messages.get("edit.remove"));

		addButton.addActionListener(e -> onAdd());
		replaceButton.addActionListener(e -> onReplace());
		removeButton.addActionListener(e -> onRemove());

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(addButton);
		panel.add(replaceButton);
		panel.add(removeButton);

		updateButtons();
	}

	/**
	 * The same as {@link #init()}.
	 */
	void initialize() {
		init();
	}

	/**
	 * The same as {@link #init()}.
	 */
	void build() {
		init();
	}

	JComponent getPanel() {
		return panel;
	}

	JComponent getComponent() {
		return panel;
	}

	void setEditable(boolean editable) {
		this.editable = editable;
		updateButtons();
	}

	/**
	 * @param enabled whether a row is selected
	 */
	void setEnabled(boolean enabled) {
		this.selected = enabled;
		updateButtons();
	}

	/**
	 * @param enabled whether the panel is editable; the same as {@link #setEditable(boolean)}
	 */
	void setButtonsEnabled(boolean enabled) {
		setEditable(enabled);
	}

	/**
	 * @param selected whether a row is selected; the same as {@link #setEnabled(boolean)}
	 */
	void setSelectionButtonsEnabled(boolean selected) {
		setEnabled(selected);
	}

	/**
	 * @param selected whether a row is selected; the same as {@link #setEnabled(boolean)}
	 */
	void setSelectionActive(boolean selected) {
		setEnabled(selected);
	}

	/**
	 * @param selected whether a row is selected; the same as {@link #setEnabled(boolean)}
	 */
	void setRowSelected(boolean selected) {
		setEnabled(selected);
	}

	/**
	 * Sets the enabled state of the buttons again from the editable and selected states.
	 */
	void refresh() {
		updateButtons();
	}

	void setVisible(boolean visible) {
		panel.setVisible(visible);
	}

	private void updateButtons() {
		addButton.setEnabled(editable);
		replaceButton.setEnabled(editable && selected);
		removeButton.setEnabled(editable && selected);
	}

	protected abstract void onAdd();

	protected abstract void onReplace();

	protected abstract void onRemove();
}
