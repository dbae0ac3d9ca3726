/*
 * Forwards lane events to one OccupancyItem. A head event defers onOccupantRemoved through the
 * owner's invokeLater, and a TYPE detail change calls onTypeChanged. Segment changes, entity
 * changes and the listed detail changes refresh the view.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.control4.Route;

/**
 * Translates lane events into {@link OccupancyItem#refreshView()} and
 * {@link OccupancyItem#onTypeChanged()} callbacks.
 */
class OccupancyLaneListener extends HeadAdapter {

    final OccupancyItem owner;

    OccupancyLaneListener(OccupancyItem owner) {
        this.owner = owner;
    }

    @Override
    public void onHead(Turnout lane) {
        // The lane is captured by the lambda and handled later rather than during the event
        // callback.
        owner.invokeLater(() -> owner.onOccupantRemoved(lane));
    }

    @Override
    public void onSegmentChanged(Turnout lane, Route train) {
        owner.refreshView();
    }

    @Override
    public void onEntityChanged(Turnout lane, CarPositionList part) {
        owner.refreshView();
    }

    @Override
    public void onHeadDetail(Turnout lane, LaneProperty customizable, Object newValue) {
        // Only TYPE, NAME, ACTIVE, DIRECTION and DYNAMIC_SPEED react. Any other property is
        // ignored.
        switch (customizable) {
            case TYPE:
                owner.onTypeChanged();
                break;
            case NAME:
            case ACTIVE:
            case DIRECTION:
            case DYNAMIC_SPEED:
                owner.refreshView();
                break;
        }
    }
}
