package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.editing.sets.LaneFilterBase;

/**
 * Filter for the properties dialog: a car matches when it is reservable and its side is covered by
 * the side the tile's cars travel to.
 */
class LaneFilter extends LaneFilterBase {

    //--lOCAL FIELDS--------------------------------------------------------------------------------------------------//

    final Turnout tile;
    final LanePropertiesPanel panel;

    //--CONSTRUCTORS--------------------------------------------------------------------------------------------------//

    LaneFilter(LanePropertiesPanel panel, Turnout tile) {
        this.panel = panel;
        this.tile = tile;
    }

    //--TermFINDER FILTER---------------------------------------------------------------------------------------------//

    @Override
    public boolean accepts(StateFlags item) {
        // Disabled states are rejected, except the TYPE property, which is always accepted.
        return item.isGeneral() || (CarProperty.TYPE == item);
    }

    public boolean matchesBlock(ControlledVehicle car) {
        return car.isReservable() && tile.getTravelState().covers(car.getSide());
    }

    //--CAR FILTER----------------------------------------------------------------------------------------------------//

    @Override
    public boolean accepts(Location indicator) {
        // Both car checks cast to Vehicle, so any other Location or factory item fails.
        return matchesBlock((ControlledVehicle) indicator);
    }

    @Override
    public boolean isAllowed(Accessory2 indicator) {
        return matchesBlock((ControlledVehicle) indicator);
    }

}
