/*
 * Table column that gives each track element itself as its Address3-typed value and sorts rows by
 * occupancy.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.Messages;

/** Column for displaying element address */
public final class AddressColumn extends BaseColumn {

    /** Initializes a new instance of the {@link AddressColumn} class */
    public AddressColumn() {
        super(Messages.get("interface.address.short"), ConfigField.ADDRESS);
    }

    @Override
    public Class getValueClass() {
        return Address3.class;
    }

    /** Gets the element whose address to display */
    public Object address(TrackElement value) {
        // The whole element is returned, not an address, so the renderer for Address3 values
        // receives the element.
        return value;
    }

    @Override
    public Object value(Object value) {
        return address((TrackElement) value);
    }

    @Override
    public Comparator<TrackElement> comparator() {
        return (a, b) -> {
            final var oca = a.getOccupancy();
            final var ocb = b.getOccupancy();
            // Rows for which Address3.compare returns 0 fall back to identifier order, which gives
            // rows with equal occupancy a fixed order.
            final var order = Address3.compare(oca, ocb);

            return order == 0 ? Identifier.compareIds(a.getIdentifier(), b.getIdentifier()) : order;
        };
    }
}
