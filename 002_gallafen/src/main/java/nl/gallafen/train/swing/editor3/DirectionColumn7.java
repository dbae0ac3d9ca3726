/*
 * Supplies the cell value of a route item table column: the track side of the item's target
 * element, or an empty string when there is no target or the side is not specific.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.swing.model.table.ItemColumn;

class DirectionColumn7 extends ItemColumn
{
    final RouteBlockPanel panel;

    DirectionColumn7(final RouteBlockPanel panel, final String title)
    {
        super(title);

        this.panel = panel;
    }

    public Object getDirectionValue(final RouteItem block)
    {
        final RouteElement target = block.getTargetElement();
        // A missing target is treated like TrackSide.NONE, so null targets and unspecific sides
        // fall through to the same blank cell.
        final TrackSide side = target != null ? target.getSide() : TrackSide.NONE;

        // The enum itself is returned, so the renderer shows the side's own text.
        return side.isSpecific() ? side : "";
    }

    @Override
    public Object getValue(final Object rowData)
    {
        return getDirectionValue((RouteItem) rowData);
    }
}
