package nl.gallafen.train.model.handlers;

import nl.gallafen.train.model.PartKind;

/**
 * The definition of a part: the reference it is found under, its name and the kind of part it
 * defines.
 */
public abstract class Definition {

	private final String ref;
	private final String name;
	private final PartKind kind;

	protected Definition(String ref, String name, PartKind kind) {
		this.ref = ref;
		this.name = name;
		this.kind = kind;
	}

	public final String getRef() {
		return ref;
	}

	public final String getName() {
		return name;
	}

	public final PartKind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return name;
	}
}
