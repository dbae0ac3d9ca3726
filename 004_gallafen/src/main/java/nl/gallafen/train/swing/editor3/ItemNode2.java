/*
 * Key bindings whose train is the row currently selected in the owning CarTable. Because getTrain
 * reads it on each call, the bindings follow the selection.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

class ItemNode2 extends KeyBindings {
    final CarTable owner;

    ItemNode2(CarTable owner, DecimalUnitFormatter formatter) {
        super(formatter);
        this.owner = owner;
    }

    @Override
    public LayoutCar getTrain() {
        return (LayoutCar) owner.getSelectedItem();
    }
}
