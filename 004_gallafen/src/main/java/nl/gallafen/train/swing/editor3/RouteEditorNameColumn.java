package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.swing.table.column.ColumnBase;

/**
 * Column showing the route name, or an empty string when the item has no route.
 */
class RouteEditorNameColumn extends ColumnBase {
    final RouteEditorPanel owner;

    RouteEditorNameColumn(final RouteEditorPanel owner, final String text) {
        super(text);
        this.owner = owner;
    }

    public Object nameOf(final RouteItem2 item) {
        final Object result;
        final RouteTarget route = item.getRoute();
        // Null route gives "" rather than null, so the cell always gets a String.
        if (route != null)
            result = route.getName();
        else
            result = "";
        return result;
    }

    @Override
    public Object getValue(final Object item) {
        return nameOf((RouteItem2) item);
    }
}
