package nl.gallafen.train.swing.editor5;

import javax.swing.JButton;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.layout.ButtonLayout;

/**
 * Edit buttons with move up and move down buttons above them; subclasses supply the actions.
 */
abstract class MoveButtons extends EditButtons {

	private final JButton moveUpButton = new JButton();
	private final JButton moveDownButton = new JButton();

	@Override
	protected void initButtons() {
		super.initButtons();
		Localizer.setButton(this.moveUpButton, "edit.move.up");
		this.moveUpButton.addActionListener(event -> onMoveUp());
		Localizer.setButton(this.moveDownButton, "edit.move.down");
		this.moveDownButton.addActionListener(event -> onMoveDown());
	}

	@Override
	protected void layoutButtons(ButtonLayout layout) {
		// Glue first pushes the move buttons and the inherited buttons to the end of the stack.
		layout.addGlue();
		layout.add(this.moveUpButton);
		layout.add(this.moveDownButton);
		super.layoutButtons(layout);
	}

	/**
	 * Move buttons, like remove and insert, need an editable table and a selected row.
	 */
	@Override
	protected void updateRowButtons() {
		super.updateRowButtons();
		final boolean enabled = isEditable() && isSelected();
		this.moveUpButton.setEnabled(enabled);
		this.moveDownButton.setEnabled(enabled);
	}

	@Override
	public void setButtonsVisible(boolean visible) {
		super.setButtonsVisible(visible);
		this.moveUpButton.setVisible(visible);
		this.moveDownButton.setVisible(visible);
	}

	protected abstract void onMoveUp();

	protected abstract void onMoveDown();
}
