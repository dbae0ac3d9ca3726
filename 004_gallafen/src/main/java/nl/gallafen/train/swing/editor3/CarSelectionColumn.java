package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.swing.column.FilteredColumn;

/**
 * Column that shows the car type of a locomotive.
 */
class CarSelectionColumn extends FilteredColumn {
    final CarTable owner;

    CarSelectionColumn(CarTable owner, String key, boolean showModified) {
        super(key, showModified);
        this.owner = owner;
    }

    protected void update(LayoutCar locomotive) {
        // Shows the name of the locomotive's car type.
        showText(locomotive.getCarType().getLabel());
    }

    @Override
    protected void showItem(ReadOnlyDescribed item) {
        update((LayoutCar) item);
    }
}
