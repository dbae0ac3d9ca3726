package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.swing.table.column.ColumnBase;

/**
 * Column showing the route direction, or BlockType.NONE when the item has no route.
 */
class RouteEditorStateColumn extends ColumnBase {
    final RouteEditorPanel owner;

    RouteEditorStateColumn(final RouteEditorPanel owner, final String text) {
        super(text);
        this.owner = owner;
    }

    public Object stateOf(final RouteItem2 item) {
        final Object result;
        final RouteTarget route = item.getRoute();
        // A null route maps to NONE so the cell always has a value of the declared BlockType
        // class.
        if (route != null)
            result = route.getBlockType();
        else
            result = BlockType.NONE;
        return result;
    }

    @Override
    public Class getValueClass() {
        return BlockType.class;
    }

    @Override
    public Object getValue(final Object item) {
        return stateOf((RouteItem2) item);
    }
}
