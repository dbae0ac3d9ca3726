package nl.gallafen.swing.input;

import nl.gallafen.communication.discovery.DiscoveryEntry;
import nl.gallafen.swing.form.field.ObjectFactory;

/**
 * Labeled field holding a discovery entry. The getter casts, so the factory must store
 * DiscoveryEntry values.
 */
public final class ObjectField2 extends LabeledField {
	public ObjectField2(String name, DiscoveryEntry value) {
		super(name, new ObjectFactory(value));
	}

	public DiscoveryEntry getObject() {
		return (DiscoveryEntry) ((ObjectFactory) field).getStoredValue();
	}

	public void setObject(DiscoveryEntry value) {
		((ObjectFactory) field).setStoredValue(value);
	}
}
