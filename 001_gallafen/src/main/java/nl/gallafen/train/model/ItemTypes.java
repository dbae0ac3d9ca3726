package nl.gallafen.train.model;

/**
 * The kind of items a value is assigned to, which decides the assignments an editor offers.
 */
public final class ItemTypes {

	private final ItemKind kind;

	public static ItemTypes forKind(ItemKind kind) {
		return new ItemTypes(kind);
	}

	private ItemTypes(ItemKind kind) {
		this.kind = kind;
	}

	public ItemKind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return String.valueOf(kind);
	}
}
