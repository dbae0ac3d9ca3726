package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.swing.cell.ValueColumn;

/**
 * Shows the item type of a vehicle of the list.
 */
final class ItemTypeColumn extends ValueColumn<ControlledVehicle>
{
    final ItemListPanel owner;

    ItemTypeColumn(ItemListPanel owner, String key, boolean visible)
    {
        super(key, visible);
        this.owner = owner;
    }

    @Override
    protected void updateFromItem(ControlledVehicle item)
    {
        final ObjectType type = item.getType();
        setText(type != null ? type.getLabel() : null);
    }
}
