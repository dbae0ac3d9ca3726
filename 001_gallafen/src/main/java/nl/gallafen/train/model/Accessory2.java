package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.route.StopInfo;

/**
 * A rolling stock item of the layout (a car or a train) that is registered when active, can
 * carry an image and runs in a direction.
 */
public interface Accessory2 extends Item2, DragItem, PlacedItem {

    /**
     * Check whether the item is in use; only active items are registered.
     * @return {@code true} if active.
     */
    boolean isActive();

    /**
     * Check whether the item is complete enough to be offered for selection.
     * @return {@code true} if valid.
     */
    boolean isValid();

    /**
     * The kind of vehicle the item is.
     * @return the type.
     */
    CarType getType();

    /**
     * The image of the item.
     * @return the image; an empty image when none is set.
     */
    ItemImage getImage();

    /**
     * The length of the item.
     * @return the length, 0 when unknown.
     */
    float getLength();

    /**
     * The direction the item runs in.
     * @return the direction.
     */
    Direction getDirection();

    /**
     * @return the side the car faces: its direction
     */
    default Direction getOrientation() {
        return getDirection();
    }

    /**
     * @return the sensors the car carries; none for a car that holds no list of them
     */
    default CarSensors getSensors() {
        return CarSensors.NONE;
    }

    /**
     * @return the car itself: it is placed for no other item
     */
    @Override
    default Object getSourceItem() {
        return this;
    }

    /**
     * @return the location the car stands at; none for a car that holds no location
     */
    @Override
    default Location getLocation() {
        return null;
    }

    /**
     * The control mode the item is preferably run in.
     * @return the preferred control mode.
     */
    ControlType2 getPreferredControlMode();

    /**
     * Sets the control mode the item is preferably run in.
     * @param mode the preferred control mode.
     */
    void setPreferredControlMode(ControlType2 mode);

    /**
     * Where the item stands on the layout.
     * @return the place; its lane is {@code null} while the item stands on none. Items that know
     *         their place override this.
     */
    default LaneHolder getPlacement() {
        return () -> null;
    }

    /**
     * The routes the item may be sent on.
     * @return the selection; {@link RouteSelection#EMPTY} for items that hold none.
     */
    default RouteSelection getRouteSelection() {
        return RouteSelection.EMPTY;
    }

    /**
     * Sets the routes the item may be sent on. Items that hold a selection override this.
     * @param selection the new selection.
     * @throws UnsupportedOperationException when the item holds no selection.
     */
    default void setRouteSelection(RouteSelection selection) {
        throw new UnsupportedOperationException("The routes of " + getName() + " can't be set");
    }

    /**
     * The selection asked for last; as {@link #getRouteSelection()} for items that apply a
     * selection at once.
     * @return the selection.
     */
    default RouteSelection getRequestedSelection() {
        return getRouteSelection();
    }

    /**
     * The state of the route the item runs on.
     * @return the state; {@link RouteState#NONE} for items that hold none.
     */
    default RouteState getRouteState() {
        return RouteState.NONE;
    }

    /**
     * Sets the state of the route the item runs on. Items that hold a route state override this.
     * @param state the new state.
     * @throws UnsupportedOperationException when the item holds no route state.
     */
    default void setRouteState(RouteState state) {
        throw new UnsupportedOperationException("The route state of " + getName() + " can't be set");
    }

    /**
     * Whether the item runs its route, as its route state tells.
     * @return {@link StopInfo#ACTIVE} while a route is set, else {@link StopInfo#NONE}.
     */
    default StopInfo getStopInfo() {
        return getRouteState().isActive() ? StopInfo.ACTIVE : StopInfo.NONE;
    }

    /**
     * Starts the item's route: the item is run in the given control mode and its route state
     * becomes active.
     * @param mode the control mode.
     */
    default void start(ControlType2 mode) {
        setControlMode(mode);
        setRouteState(RouteState.ACTIVE);
    }

    /**
     * Lets the item finish its route: its route state becomes finishing.
     */
    default void finish() {
        setRouteState(RouteState.FINISHING);
    }

    /**
     * Ends the item's route: its route state goes back to none.
     */
    default void stop() {
        setRouteState(RouteState.NONE);
    }

    /**
     * Breaks the item's route off at once; an item without a drive of its own stops as
     * {@link #stop()}.
     */
    default void abort() {
        stop();
    }

    /**
     * Sets the control mode the item is run in: its preferred control mode.
     * @param mode the control mode.
     */
    default void setControlMode(ControlType2 mode) {
        setPreferredControlMode(mode);
    }

    /**
     * The speed profile the item's decoder runs with.
     * @return the profile, 0 for items that hold none.
     */
    default int getProfile() {
        return 0;
    }

    /**
     * Sets the speed profile the item's decoder runs with. Items that hold a profile override
     * this.
     * @param profile the new profile.
     * @throws UnsupportedOperationException when the item holds no profile.
     */
    default void setProfile(int profile) {
        throw new UnsupportedOperationException("The profile of " + getName() + " can't be set");
    }

    /**
     * The details of the item, as its panel shows them: its description.
     * @return the details.
     */
    default String getDetails() {
        return getDescription();
    }

    /**
     * The comment of the item.
     * @return the comment, an empty string for items that hold none.
     */
    default String getComment() {
        return ""; //$NON-NLS-1$
    }
}
