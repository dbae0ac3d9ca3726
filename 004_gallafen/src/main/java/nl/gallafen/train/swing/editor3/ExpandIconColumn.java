/*
 * Table column whose cells show a "+" text icon for route items with more than one entry in their
 * route, and no icon otherwise.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.swing.table.column.ColumnBase;

class ExpandIconColumn extends ColumnBase {
    private final Icon icon;

    final IconSize model;

    final Font font;

    final RouteEditorPanel owner;

    ExpandIconColumn(final RouteEditorPanel owner, final IconSize model,
            final Font font) {
        super();
        this.owner = owner;
        this.model = model;
        this.font = font;
        // The icon is built once here and shared by every row.
        this.icon = new TextIcon(model, "+", null, font);
    }

    public Object iconFor(final RouteItem2 item) {
        final Icon result;
        // Routes of size 0 or 1 get null, leaving the cell empty; a route of size 2 gets the icon.
        if (item.getRoute().size() <= 1)
            result = null;
        else
            result = icon;
        return result;
    }

    @Override
    public Class getValueClass() {
        return Icon.class;
    }

    @Override
    public Object getValue(final Object item) {
        // Each row item must be a RouteItem2, or the cast throws ClassCastException.
        return iconFor((RouteItem2) item);
    }
}
