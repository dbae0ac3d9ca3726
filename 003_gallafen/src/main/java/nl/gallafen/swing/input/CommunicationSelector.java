/*
 * Labelled field wrapping a MacAddressEditor. getValue and setValue cast the inherited field back
 * to that editor to read and write a MacAddress.
 */
package nl.gallafen.swing.input;

import nl.gallafen.communication.iface.MacAddress;
import nl.gallafen.swing.widgets.fields.MacAddressEditor;

public final class CommunicationSelector extends LabeledField {
	
	public CommunicationSelector(String propertyId, MacAddress initial) {
		super(propertyId, new MacAddressEditor(initial));		
	}
		
	public MacAddress getValue() {
		return (MacAddress)((MacAddressEditor)field).getValue();		
	}
	
	public void setValue(MacAddress value) {
		((MacAddressEditor)field).setValue(value);
	}		
}
