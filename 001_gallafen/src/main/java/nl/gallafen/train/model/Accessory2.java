package nl.gallafen.train.model;

import java.awt.Color;

import nl.gallafen.train.control.DummyDecoder;
import nl.gallafen.train.control.HubController;
import nl.gallafen.train.model.decoder.DecoderInfo;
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
     * Whether the item is checked in the item lists.
     * @return {@code false} for items that hold no check mark.
     */
    default boolean isSelected() {
        return false;
    }

    /**
     * Checks or unchecks the item in the item lists. Items that hold a check mark override this.
     * @param selected the new check mark.
     * @throws UnsupportedOperationException when the item holds no check mark.
     */
    default void setSelected(boolean selected) {
        throw new UnsupportedOperationException("The check mark of " + getName() + " can't be set");
    }

    /**
     * Turns the item's check mark over.
     */
    default void toggleSelection() {
        setSelected(!isSelected());
    }

    /**
     * Sets the route the item runs on active again, keeping its control mode.
     */
    default void activate() {
        setRouteState(RouteState.ACTIVE);
    }

    /**
     * The selection asked for last; as {@link #getRouteSelection()} for items that apply a
     * selection at once.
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
     * The lanes the item may use.
     * @return the lanes; {@link LaneState#EMPTY} for items that hold none.
     */
    default LaneState getLaneState() {
        return LaneState.EMPTY;
    }

    /**
     * Sets the lanes the item may use. Items that hold lanes override this.
     * @param state the new lanes.
     * @throws UnsupportedOperationException when the item holds no lanes.
     */
    default void setLaneState(LaneState state) {
        throw new UnsupportedOperationException("The lanes of " + getName() + " can't be set");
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
     * The mode the car is controlled in: its preferred mode.
     */
    default ControlType2 getControlMode() {
        return getPreferredControlMode();
    }

    /**
     * Starts the car in semi-automatic control.
     */
    default void setModeSemiOn() {
        start(ControlType2.SEMI);
    }

    /**
     * Stops the car that runs in semi-automatic control.
     */
    default void setModeSemiOff() {
        stop();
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
     * The speed table the item runs with.
     * @return the table, null for items that hold none.
     */
    default SpeedTable getValues() {
        return null;
    }

    /**
     * Sets the speed table the item runs with. Items that hold a speed table override this.
     * @param table the new table.
     * @throws UnsupportedOperationException when the item holds no speed table.
     */
    default void setControl(SpeedTable table) {
        throw new UnsupportedOperationException("The speed table of " + getName() + " can't be set");
    }

    /**
     * The details of the item, as its panel shows them: its description.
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

    /**
     * The address the item's decoder is reached at.
     * @return the address, {@link DeviceAddress#NONE} for items that hold none.
     */
    default DeviceAddress getAddress() {
        return DeviceAddress.NONE;
    }

    /**
     * The controller of the hub the item is driven through.
     * @return the controller, null while the item is driven through none.
     */
    default HubController getController() {
        return null;
    }

    /**
     * Where the item stands on the layout.
     * @return the link, {@link ItemLink#NONE} for items that stand nowhere.
     */
    default ItemLink getLink() {
        return ItemLink.NONE;
    }

    /**
     * The configuration of the hardware decoder of the item.
     * @return the configuration, a disabled placeholder for items that hold none.
     */
    default DecoderInfo getDecoderInfo() {
        return new DummyDecoder();
    }

    /**
     * What the item is made from, as the editor's selector offers it: its type.
     */
    default Object getSource() {
        return getType();
    }

    /**
     * Sets the type of the item; an item whose type is fixed keeps its own.
     */
    default void setCarType(CarType type) {
    }

    /**
     * Sets the label the item shows; an item that makes its label from its other values keeps
     * that.
     */
    default void setLabel(String label) {
    }

    /**
     * Sets the address the item's decoder is reached at; an item that holds none has none to set.
     */
    default void setAddress(DeviceAddress address) {
    }

    /**
     * @return the colour of the item, null for items that hold none.
     */
    default Color getColor() {
        return null;
    }

    default void setColor(Color color) {
    }

    /**
     * @return the note kept with the item, an empty string for items that hold none.
     */
    default String getNote() {
        return ""; //$NON-NLS-1$
    }

    default void setNote(String note) {
    }

    /**
     * @return the owner of the item, {@link Owners#NONE} for items that hold none.
     */
    default Owner getOwner() {
        return Owners.NONE;
    }

    default void setOwner(Owner owner) {
    }

    /**
     * @return the code the item is known by, an empty string for items that hold none.
     */
    default String getCode() {
        return ""; //$NON-NLS-1$
    }

    default void setCode(String code) {
    }

    /**
     * @return the number of axles, 0 for items that hold none.
     */
    default int getAxles() {
        return 0;
    }

    default void setAxles(int axles) {
    }

    /**
     * @return the price of the item, 0 for items that hold none.
     */
    default float getPrice() {
        return 0f;
    }

    default void setPrice(float price) {
    }

    /**
     * @return the rating given to the item, 0 for items that hold none.
     */
    default int getRating() {
        return 0;
    }

    default void setRating(int rating) {
    }

    /**
     * @return the tag of the item, an empty string for items that hold none.
     */
    default String getTag() {
        return ""; //$NON-NLS-1$
    }

    default void setTag(String tag) {
    }

    /**
     * @return the zone the item belongs to, an empty string for items that hold none.
     */
    default String getZone() {
        return ""; //$NON-NLS-1$
    }

    default void setZone(String zone) {
    }
}
