package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.Messages;

/** Column for displaying a configured address */
public final class ConfiguredAddressColumn extends BaseColumn {

    /** Initializes a new instance of the {@link ConfiguredAddressColumn} class */
    public ConfiguredAddressColumn(StateFlags editable) {
        super(Messages.get("interface.address.short"), editable);
    }

    @Override
    public Class getValueClass() {
        return AddressList.class;
    }

    /** Gets the element */
    public Object element(RouteHolder train) {
        // Returns the row itself, so the renderer for AddressList receives the whole holder.
        return train;
    }

    @Override
    public Object value(Object row) {
        return element((RouteHolder) row);
    }

    @Override
    public Comparator<RouteHolder> comparator() {
        // Orders by route; equal routes fall back to the identifier so ties keep a fixed order.
        return (a, b) -> {
            final var ra = a.getRoute();
            final var rb = b.getRoute();
            final var order = AddressList.compare(ra, rb);

            return order == 0 ? Identifier.compareIds(a.getIdentifier(), b.getIdentifier()) : order;
        };
    }
}
