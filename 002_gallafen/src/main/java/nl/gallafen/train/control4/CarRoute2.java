/*
 * Models a route of cars as an element backed by a CarProperty2 property set, whose accessors read
 * and write the options, active flag, repeat count and item list set up by the constructor.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.util.FlagSet;

public abstract class CarRoute2 extends AbstractElement implements CarRoute {
    protected CarRoute2(String routeId, String displayLabel, boolean enabled) {
        super(routeId, displayLabel, CarProperty2.PROPERTY_SET);
        setValue(CarProperty2.OPTIONS, DEFAULT_OPTIONS);
        assignBoolean(CarProperty2.ACTIVE, enabled);
        // The repeat count starts at 1, and the items start as an empty list.
        assignInt(CarProperty2.REPEAT_COUNT, 1);
        setValue(CarProperty2.ITEMS, CarRouteItems.EMPTY);
    }

    @Override
    public final ObjectType getType() {
        return ObjectType.CAR_ROUTE;
    }

    @Override
    public final FlagSet getChecks() {
        return (FlagSet) getValue(CarProperty2.OPTIONS,
                FlagSet.class);
    }

    @Override
    public final void setChecks(FlagSet checks) {
        updateValue(CarProperty2.OPTIONS, checks);
    }

    @Override
    public final boolean isActive() {
        return getBoolean(CarProperty2.ACTIVE);
    }

    @Override
    public final void setActive(boolean active) {
        setValue(CarProperty2.ACTIVE, active);
    }

    @Override
    public final int getRepeatCount() {
        return getInt(CarProperty2.REPEAT_COUNT);
    }

    @Override
    public final void setRepeatCount(int limit) {
        setValue(CarProperty2.REPEAT_COUNT, limit);
    }

    @Override
    public final CarRouteItems getItems() {
        return (CarRouteItems) getValue(CarProperty2.ITEMS, CarRouteItems.class);
    }

    @Override
    public final void setItems(CarRouteItems items) {
        updateValue(CarProperty2.ITEMS, items);
    }

    @Override
    public void setSignalHandler(RouteSignalHandler handler) {
        // The signal handler becomes the element's container.
        super.setContainer(handler);
    }
}
