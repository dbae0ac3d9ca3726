package nl.gallafen.swing.input;

import nl.gallafen.communication.discovery.ServerEntry;
import nl.gallafen.swing.field.value.ObjectValueField;

/**
 * Labeled field holding a discovery entry. The getter casts, so the factory must store
 * ServerEntry values.
 */
public final class ObjectField2 extends LabeledField {
	public ObjectField2(String name, ServerEntry value) {
		super(name, new ObjectValueField(value));
	}

	public ServerEntry getObject() {
		return (ServerEntry) ((ObjectValueField) field).getValue();
	}

	public void setObject(ServerEntry value) {
		((ObjectValueField) field).setValue(value);
	}
}
