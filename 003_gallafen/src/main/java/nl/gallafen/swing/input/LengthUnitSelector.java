/*
 * Choice field listing every LengthUnit. Clearing the selection selects the default unit instead
 * of leaving the field empty.
 */
package nl.gallafen.swing.input;

import nl.gallafen.util.LengthUnit;

public class LengthUnitSelector extends ChoiceField {
	
    public LengthUnitSelector() {
        this("length.unit");
    }

    public LengthUnitSelector(String propertyId) {
        super(propertyId, null);
        setItems(LengthUnit.values());
        clearSelection();
    }
    
    @Override
    public void clearSelection() {
        setSelected(LengthUnit.defaultUnit);
    }
}
