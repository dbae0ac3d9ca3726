package nl.gallafen.train.swing.table.column;

import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.util.ImmutableList;

/** Column for displaying a route */
public class BlankColumn extends BaseColumn {

    /** Initializes a new instance of the {@link BlankColumn} class */
    public BlankColumn() {
        // Blank header and an empty property list; no comparator is overridden here.
        super("   ", ImmutableList.empty());
    }

    @Override
    public Class getValueClass() {
        return SwitchingRoute.class;
    }

    /** Gets the cell value */
    public Object cellValue(SwitchingRoute route) {
        // Returns the row unchanged, so the renderer for Route gets the whole route.
        return route;
    }

    @Override
    public Object value(Object row) {
        return cellValue((SwitchingRoute) row);
    }
}
