/*
 * Holds one row of the item table: its row index, the original configuration item, an edited value
 * that starts as the item's own value, and a status that starts as VALID. isChanged compares the
 * edited value with the item's value, and applyEdit folds the edited value into the item.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ConfigItem;
import nl.gallafen.train.model.ItemEnumValue;
import nl.gallafen.train.model.ItemStatus;
import nl.gallafen.train.model.ItemType;

final class ItemRow {
	private int index;
	private ConfigItem item;
	/**
	 * -1 marks a cleared value; hasValue, clearValue and the renderers rely on it.
	 */
	private int value;
	private ItemStatus status;

	public ItemRow(int index, ConfigItem item) {
		this.index = index;
		this.item = item;
		this.value = item.getValue();
		this.status = ItemStatus.VALID;
	}

	public int getIndex() {
		return index;
	}

	public ConfigItem getEditedItem() {
		return item.withValue(value);
	}

	public ConfigItem applyEdit() {
		item = item.withValue(value);
		status = ItemStatus.VALID;
		return item;
	}

	public int getNumber() {
		return item.getNumber();
	}

	public ItemType getItemType() {
		return item.getType();
	}

	public String getDescription() {
		return item.getDescription();
	}

	public int getDefaultValue() {
		return item.getValue();
	}

	public boolean hasValue() {
		return value != -1;
	}

	public boolean isChanged() {
		// True whenever the edited value differs from the item's value, including a cleared -1
		// when the item's own value is not -1.
		return item.getValue() != value;
	}

	public int getEditedValue() {
		return value;
	}

	/**
	 * Returns true when the value changed, or when an invalid status was reset to VALID. For
	 * example, with value 5 and an error status, setValue(5) returns true and the status becomes
	 * VALID.
	 */
	public boolean setValue(int value) {
		if (this.value != value) {
			this.value = value;
			status = ItemStatus.VALID;
			return true;
		} else if (!status.isValid()) {
			status = ItemStatus.VALID;
			return true;
		}

		return false;
	}

	public boolean clearValue() {
		return setValue(-1);
	}

	public boolean setValueFrom(ItemEnumValue value) {
		// The enum entry computes the new value from the current edited value.
		return setValue(value.apply(this.value));
	}

	public ItemStatus getStatus() {
		return status;
	}

	public boolean setStatus(ItemStatus value) {
		if (status != value) {
			status = value;
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		return index + " = " + value;
	}
}
