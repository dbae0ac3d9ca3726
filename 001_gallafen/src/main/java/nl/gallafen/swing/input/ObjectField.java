/*
 * Labeled field holding a DiscoveredDevice in an ObjectValueField; getValue and setValue cast the
 * inherited field, which the constructor always sets to that type.
 */
package nl.gallafen.swing.input;

import nl.gallafen.discovery.DiscoveredDevice;
import nl.gallafen.swing.field.value.ObjectValueField;

public final class ObjectField extends LabeledField {

	public ObjectField(String label, DiscoveredDevice value) {
		super(label, new ObjectValueField(value));
	}

	public DiscoveredDevice getValue() {
		return (DiscoveredDevice) ((ObjectValueField)field).getValue();
	}

	public void setValue(DiscoveredDevice device) {
		((ObjectValueField)field).setValue(device);
	}

}
