package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;

/**
 * Column of the kind of an action row; the kind is changed through the row editors.
 */
final class ActionTypeColumn extends ColumnBase2 {

	final ItemTablePanel owner;

	ActionTypeColumn(final ItemTablePanel owner, final String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return ActionType.class;
	}

	@Override
	public Object getValue(final Object row) {
		return ((Action2) row).getEventType();
	}

	@Override
	public boolean isEditable(final Object row) {
		return true;
	}

	/**
	 * A new kind gives the value of that kind's row editor, with the row's delay.
	 */
	@Override
	public Object getAggregate(final Object row, final Object value) {
		if (value instanceof ActionType) {
			this.owner.setItemType((ActionType) value);
			final AbstractEditor editor = this.owner.getSelectedRow();
			if (editor != null) {
				return editor.createValue().withId(((Action2) row).getId());
			}
		}
		return null;
	}
}
