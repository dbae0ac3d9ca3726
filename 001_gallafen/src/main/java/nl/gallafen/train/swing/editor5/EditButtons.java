package nl.gallafen.train.swing.editor5;

import javax.swing.JButton;
import javax.swing.JComponent;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.layout.ButtonLayout;

/**
 * Stack of remove, insert and append buttons beside a table; subclasses supply the actions.
 */
abstract class EditButtons {

	private final JButton removeButton = new JButton();
	private final JButton insertButton = new JButton();
	private final JButton appendButton = new JButton();
	private boolean editable;
	private boolean selected;
	private JComponent panel;

	/**
	 * Must be called before getPanel, which returns null until then. The buttons start disabled.
	 */
	public void build() {
		final ButtonLayout layout = ButtonLayout.create();
		initButtons();
		layoutButtons(layout);
		layout.finish();
		this.selected = false;
		setEditable(false);
		this.panel = layout.getPanel();
	}

	protected void initButtons() {
		Localizer.setButton(this.removeButton, "edit.remove");
		this.removeButton.addActionListener(event -> onRemove());
		Localizer.setButton(this.insertButton, "edit.insert");
		this.insertButton.addActionListener(event -> onInsert());
		Localizer.setButton(this.appendButton, "edit.append");
		this.appendButton.addActionListener(event -> onAppend());
	}

	protected void layoutButtons(ButtonLayout layout) {
		layout.addGlue();
		layout.add(this.removeButton);
		layout.add(this.insertButton);
		layout.add(this.appendButton);
	}

	public JComponent getPanel() {
		return this.panel;
	}

	public final boolean isEditable() {
		return this.editable;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	/**
	 * Append needs only an editable table; the buttons acting on a row also need a selected row.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		this.appendButton.setEnabled(editable);
		updateRowButtons();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		updateRowButtons();
	}

	/**
	 * Enables the buttons that act on the selected row while the table is editable and a row is
	 * selected.
	 */
	protected void updateRowButtons() {
		final boolean enabled = this.editable && this.selected;
		this.removeButton.setEnabled(enabled);
		this.insertButton.setEnabled(enabled);
	}

	public void setButtonsVisible(boolean visible) {
		this.removeButton.setVisible(visible);
		this.insertButton.setVisible(visible);
		this.appendButton.setVisible(visible);
	}

	protected abstract void onRemove();

	protected abstract void onInsert();

	protected abstract void onAppend();
}
