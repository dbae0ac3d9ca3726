package nl.gallafen.train.swing.editor5;

import javax.swing.JButton;

import nl.gallafen.swing.layout.ButtonLayout;
import nl.gallafen.swing.i18n.Localizer;

/**
 * Move and edit buttons of the item list panel.
 */
class ItemListButtons extends MoveButtons {

	private final JButton editButton;

	final boolean editable2;
	
	final ItemListPanel2 owner;
	
	/**
	 * Constructs the buttons, with a fill button when editable.
	 */
	ItemListButtons(ItemListPanel2 x, boolean editable) {
		super();

		this.owner = x;
		
		this.editable2 = editable;
		this.editButton = editable ? new JButton() : null;
	}

	@Override
	protected void initButtons() {
		super.initButtons();
		//
		if (this.editButton != null) {
			Localizer.setButton(this.editButton, "edit.fill");
			this.editButton.addActionListener(event -> this.owner.onReady());
		}
	}

	@Override
	protected void layoutButtons(ButtonLayout layout) {
		super.layoutButtons(layout);
		//
		if (this.editButton != null) {
			layout.add(this.editButton);
			// The layout is finished only when the extra button has been added.
			layout.finish();
		}
	}

	@Override
	public void setEditable(boolean x) {
		super.setEditable(x);
		//
		if (this.editButton != null) {
			this.editButton.setEnabled(x);
		}
	}

	@Override
	public void setButtonsVisible(boolean x) {
		super.setButtonsVisible(x);
		//
		if (this.editButton != null) {
			this.editButton.setVisible(x);
		}
	}

	@Override
	protected void onMoveUp() {
		// Perform move
		this.owner.moveUp();
	}

	@Override
	protected void onMoveDown() {
		// Perform move
		this.owner.moveDown();
	}

	@Override
	protected void onRemove() {
		this.owner.removeSelected();
	}

	@Override
	protected void onInsert() {
		this.owner.insertItem();
	}

	@Override
	protected void onAppend() {
		this.owner.appendItem();
	}

}
