/*
 * Table column whose cells show a one-character text icon for route items that have any features,
 * functions or specials, and no icon otherwise.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.swing.table.column.ColumnBase;

class FunctionIconColumn extends ColumnBase {
    private final Icon icon;

    final IconSize model;

    final Font font;

    final RouteEditorPanel owner;

    FunctionIconColumn(final RouteEditorPanel owner, final IconSize model,
            final Font font) {
        super();
        this.owner = owner;
        this.model = model;
        this.font = font;
        // The icon is built once here and shared by every row.
        this.icon = new TextIcon(model, "\u0192", null, font);
    }

    public Object iconFor(final RouteItem2 item) {
        // One non-empty list is enough: an item with no features or functions but one special
        // still shows the icon, and only all three empty gives null.
        final boolean display = !item.getFeatures().isEmpty() ||
                !item.getFunctions().isEmpty() || !item.getSpecials().isEmpty();
        return display ? icon : null;
    }

    @Override
    public Class getValueClass() {
        return Icon.class;
    }

    @Override
    public Object getValue(final Object item) {
        return iconFor((RouteItem2) item);
    }
}
