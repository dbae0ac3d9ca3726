package nl.gallafen.train.model;

/**
 * A record of an item as listed in a table: its kind, name, description and count, and whether
 * the record could be read.
 */
public final class ItemRecord {

	private final Result status;
	private final ItemRecordType type;
	private final String name;
	private final String description;
	private final int count;

	public ItemRecord(Result status, ItemRecordType type, String name, String description, int count) {
		this.status = status;
		this.type = type;
		this.name = name;
		this.description = description;
		this.count = count;
	}

	public Result getStatus() {
		return status;
	}

	public ItemRecordType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getCount() {
		return count;
	}
}
