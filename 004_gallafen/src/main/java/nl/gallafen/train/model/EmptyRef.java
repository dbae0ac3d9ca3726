/*
 * Shared null-object reference: type NONE and value 0 pack to code 0, and ObjectRef.fromCode
 * answers it for every non-LOC type.
 */
package nl.gallafen.train.model;

/**
 * Implementation that represents a non-existing reference
 */
public final class EmptyRef extends ObjectRef {
	public static EmptyRef INSTANCE = new EmptyRef();

	private EmptyRef() {
		super();
	}

	@Override
	protected RefType getType() {
		return RefType.NONE;
	}

	@Override
	public int getValue() {
		return 0;
	}

	@Override
	public String toString() {
		return "Empty";
	}
}
