/*
 * Watches the turnout that a row's vehicle is currently under and refreshes that row when a change
 * matters for the vehicle. Most callbacks first check that the event's turnout is still the row's
 * selected one, so events from a turnout already swapped out are ignored; entity changes refresh
 * without that check. When the turnout reports onHead or is disposed, the row drops it through
 * setSelected(null), which also removes this listener.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.util.EqualityHelper;

class RowSelectionListener extends HeadAdapter
{
    final ItemListPanel owner;
    final ItemRow row;

    RowSelectionListener(ItemRow row, ItemListPanel owner)
    {
        this.row = row;
        this.owner = owner;
    }

    @Override
    public void onHeadDetail(Turnout switchField, LaneProperty property, Object value)
    {
        if (row.getSelected() == switchField)
        {
            // Only ready and side-info properties trigger a redraw; other property changes are
            // ignored.
            if (property.isReady() || property.isSideInfo())
            {
                row.refresh();
            }
        }
    }

    @Override
    public void onSegmentChanged(Turnout switchField, Route prevRoute)
    {
        if (row.getSelected() == switchField)
        {
            ControlledVehicle item = row.getVehicle();

            if (item != null)
            {
                // The row refreshes only when the vehicle's position entry in the current route
                // differs from its entry in the previous route. A segment change that leaves the
                // vehicle's entry equal causes no redraw.
                CarPosition currItem = switchField.getRoute().nonBoundaryItemFor(item);
                CarPosition prevItem = prevRoute.nonBoundaryItemFor(item);

                if (!EqualityHelper.areEqual(currItem, prevItem))
                {
                    row.refresh();
                }
            }
        }
    }

    @Override
    public void onSideChanged(Turnout switchField, TrackSide prevSide)
    {
        if (row.getSelected() == switchField)
        {
            if (switchField.getTravelState() == prevSide)
            {
                row.refresh();
            }
        }
    }

    @Override
    public void onEntityChanged(Turnout switchField, CarPositionList prevItems)
    {
        row.refresh();
    }

    @Override
    public void onHead(Turnout switchField)
    {
        if (row.getSelected() == switchField)
        {
            row.setSelected(null);
        }
    }

    @Override
    public void valueChanged(Configurable switchField, StateFlags property, Object value)
    {
        onHeadDetail((Turnout) switchField, (LaneProperty) property, value);
    }

    @Override
    public void disposed(Configurable switchField)
    {
        // Disposal is handled like onHead, which clears the row's turnout.
        onHead((Turnout) switchField);
    }
}
