/*
 * Table column, keyed by the "train.type" resource, whose cell text comes from a Train2 item's
 * type and which reports itself as text only.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.util.ResourceItem;

/**
 * Shows the name of the train's type, or a dash when it has none.
 */
public final class TypeColumn extends BaseColumn {

    public TypeColumn(boolean visible) {
        super("train.type", visible);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Train2) {
            Train2 train = (Train2) item;
            TrainType2 type = train.getType();
            if (type != null) {
                setText(type.getName());
            } else {
                showDash();
            }
            setGrayed(train.isEnabled());
        } else {
            // Any item that is not a Train2, a null item included, goes to clear() instead of
            // getting a type name.
            clear();
        }
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
