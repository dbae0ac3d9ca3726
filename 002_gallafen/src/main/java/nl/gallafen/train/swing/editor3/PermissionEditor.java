package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

/**
 * The buttons beside the table of a permission panel: add, insert and remove entries, and move
 * the selected entry up and down. The row buttons are on while a row is selected.
 */
final class PermissionEditor extends ItemEditor {

	private final AbstractItemPanel owner;

	private final ListEditButtons buttons = new ListEditButtons() {
		@Override
		protected void onAdd() {
			owner.addItem();
		}

		@Override
		protected void onReplace() {
			owner.replaceItem();
		}

		@Override
		protected void onRemove() {
			owner.removeItem();
		}

		@Override
		protected void onMoveUp() {
			owner.moveUp();
		}

		@Override
		protected void onMoveDown() {
			owner.moveDown();
		}
	};

	PermissionEditor(AbstractItemPanel owner) {
		super(owner.getController(), owner, null);
		this.owner = owner;
	}

	/**
	 * Put the buttons on the panel.
	 */
	@Override
	public void initialize() {
		buttons.init();
		getContentPanel().add(buttons.getPanel(), BorderLayout.NORTH);
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		buttons.setEditable(editable);
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		buttons.setEnabled(active);
	}
}
