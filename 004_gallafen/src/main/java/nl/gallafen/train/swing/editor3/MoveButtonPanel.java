/*
 * Adds move-up and move-down buttons to a ButtonBarPanel button stack and hands their clicks to
 * onMoveUp and onMoveDown through MoveUpListener and MoveDownListener. The buttons are enabled
 * only while the panel is both selectable and appendable, and are shown or hidden together with
 * the other buttons.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.ButtonStackBuilder;

import javax.swing.JButton;

import nl.gallafen.swing.label.Localizer;

public abstract class MoveButtonPanel extends ButtonBarPanel {
	private final JButton moveUpButton = new JButton();
	private final JButton moveDownButton = new JButton();

	@Override
	protected void createButtons() {
		super.createButtons();
		Localizer.applyTo(moveUpButton, "edit.move.up");
		// Disabled until setSelectable and setAppendable have both passed true.
		moveUpButton.setEnabled(false);
		moveUpButton.addActionListener(new MoveUpListener(this));
		Localizer.applyTo(moveDownButton, "edit.move.down");
		moveDownButton.setEnabled(false);
		moveDownButton.addActionListener(new MoveDownListener(this));
	}

	@Override
	protected void layoutButtons(ButtonStackBuilder builder) {
		// Glue first pushes the move buttons, and the base buttons added after them, to the end of
		// the stack.
		builder.addGlue();
		builder.addGridded(moveUpButton);
		builder.addGridded(moveDownButton);
		super.layoutButtons(builder);
	}

	@Override
	public void setSelectable(boolean enabled) {
		super.setSelectable(enabled);
		boolean moveEnabled = enabled && isAppendable();
		moveUpButton.setEnabled(moveEnabled);
		moveDownButton.setEnabled(moveEnabled);
	}

	@Override
	public void setAppendable(boolean enabled) {
		super.setAppendable(enabled);
		boolean moveEnabled = enabled && isSelectable();
		moveUpButton.setEnabled(moveEnabled);
		moveDownButton.setEnabled(moveEnabled);
	}

	@Override
	public void setButtonsVisible(boolean visible) {
		super.setButtonsVisible(visible);
		moveUpButton.setVisible(visible);
		moveDownButton.setVisible(visible);
	}

	protected abstract void onMoveUp();

	protected abstract void onMoveDown();

}
