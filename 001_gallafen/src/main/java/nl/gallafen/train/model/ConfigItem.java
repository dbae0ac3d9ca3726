package nl.gallafen.train.model;

/**
 * One numbered item of an item configuration: its type, description and value. A value of -1
 * means no value. Items are immutable; {@link #withValue(int)} gives a copy.
 */
public final class ConfigItem {

	private final int number;
	private final ItemType type;
	private final String description;
	private final int value;

	public ConfigItem(int number, ItemType type, String description, int value) {
		this.number = number;
		this.type = type;
		this.description = description;
		this.value = value;
	}

	public int getNumber() {
		return number;
	}

	public ItemType getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public int getValue() {
		return value;
	}

	public ConfigItem withValue(int value) {
		if (this.value == value) {
			return this;
		}
		return new ConfigItem(number, type, description, value);
	}

	@Override
	public String toString() {
		return number + " = " + value;
	}
}
