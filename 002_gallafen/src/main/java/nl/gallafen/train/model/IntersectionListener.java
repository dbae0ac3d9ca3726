/*
 * Forwards lane events to its Intersection: side changes go to checkTrain, and head events remove
 * that turnout from the lanes.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.HeadAdapter;

class IntersectionListener extends HeadAdapter {
    final Intersection owner;

    IntersectionListener(Intersection owner) {
        this.owner = owner;
    }

    @Override
    public void onSideChanged(Turnout source, TrackSide side) {
        this.owner.checkTrain(source, side);
    }

    @Override
    public void onHead(Turnout source) {
        this.owner.removeLane(source);
    }
}
