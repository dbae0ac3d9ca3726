/*
 * Adds an optional edit button beside the move, remove, insert and append buttons of MoveButtons,
 * and sends each button action to ItemListPanel2. The edit button exists only when the buttons are
 * editable, so every override checks it for null before touching it.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JButton;

import nl.gallafen.swing.layout.ButtonLayout;
import nl.gallafen.swing.i18n.Localizer;

/**
 * Move and edit buttons of the item list panel.
 */
class ItemListButtons extends MoveButtons {

	private final JButton editButton;

	final boolean hasEditButton;
	
	final ItemListPanel2 owner;
	
	/**
	 * Constructs the buttons, with a fill button when editable.
	 */
	ItemListButtons(ItemListPanel2 owner, boolean editable) {
		super();

		this.owner = owner;
		
		this.hasEditButton = editable;
		// Null stands for "no edit button" and is what each override tests.
		this.editButton = editable ? new JButton() : null;
	}

	@Override
	protected void initButtons() {
		super.initButtons();
		//
		if (this.editButton != null) {
			Localizer.setButton(this.editButton, "edit.fill");
			// ItemListPanel2.onReady does nothing unless a subclass overrides it.
			this.editButton.addActionListener(event -> this.owner.onReady());
		}
	}

	@Override
	protected void layoutButtons(ButtonLayout layout) {
		super.layoutButtons(layout);
		//
		if (this.editButton != null) {
			layout.add(this.editButton);
			// Finish runs only when the edit button was added after the base buttons.
			layout.finish();
		}
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		//
		if (this.editButton != null) {
			this.editButton.setEnabled(editable);
		}
	}

	@Override
	public void setButtonsVisible(boolean visible) {
		super.setButtonsVisible(visible);
		//
		if (this.editButton != null) {
			this.editButton.setVisible(visible);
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
