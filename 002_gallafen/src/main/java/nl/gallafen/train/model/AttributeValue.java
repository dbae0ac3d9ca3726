package nl.gallafen.train.model;

/**
 * A property together with a value for it, sent the way a property change is.
 */
public final class AttributeValue {

	private final Ordered attribute;
	private final Object value;

	public AttributeValue(Ordered attribute, Object value) {
		this.attribute = attribute;
		this.value = value;
	}

	public Ordered getAttribute() {
		return attribute;
	}

	public Object getValue() {
		return value;
	}
}
