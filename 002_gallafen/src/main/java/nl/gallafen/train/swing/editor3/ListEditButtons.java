package nl.gallafen.train.swing.editor3;

import javax.swing.JButton;

import nl.gallafen.util.Messages;

/**
 * Add, insert and remove buttons beside a list table, with buttons to move the selected row up
 * and down. Moving, like inserting and removing, needs an editable panel and a selected row.
 */
abstract class ListEditButtons extends CarButtons {

	private final JButton upButton = new JButton();

	private final JButton downButton = new JButton();

	private boolean editable = true;

	private boolean selected;

	/**
	 * Create the buttons and put them on the panel, the move buttons below the others.
	 */
	@Override
	void init() {
		super.init();
		upButton.setText(Messages.get("edit.move.up"));
		downButton.setText(Messages.get("edit.move.down"));

		upButton.addActionListener(e -> onMoveUp());
		downButton.addActionListener(e -> onMoveDown());

		getPanel().add(upButton);
		getPanel().add(downButton);

		updateMoveButtons();
	}

	@Override
	void setEditable(boolean editable) {
		this.editable = editable;
		super.setEditable(editable);
		updateMoveButtons();
	}

	@Override
	void setEnabled(boolean enabled) {
		this.selected = enabled;
		super.setEnabled(enabled);
		updateMoveButtons();
	}

	private void updateMoveButtons() {
		upButton.setEnabled(editable && selected);
		downButton.setEnabled(editable && selected);
	}

	protected abstract void onMoveUp();

	protected abstract void onMoveDown();
}
