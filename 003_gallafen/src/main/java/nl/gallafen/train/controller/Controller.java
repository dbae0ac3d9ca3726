package nl.gallafen.train.controller;

import java.time.LocalDate;

import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.accessory.BusType;

/**
 * Represents a controller configuration.
 *
 */
public interface Controller extends TrainLicense {

    /**
     * Identifies if the controller supports a type.
     *
     * @return <code>true</code> if it is supported, <code>false</code> otherwise
     */
    boolean isSupported (BusType busType);

    /**
     * Gets the number of interface IDs.
     *
     * @return the number of interface IDs
     */
    int getInterfaceCount ();

    /**
     * Gets the number of feedback IDs.
     *
     * @return the number of feedback IDs
     */
    int getFeedbackCount ();

    /**
     * Gets the number of accessory IDs.
     *
     * @return the number of accessory IDs
     */
    int getAccessoryCount ();

    /**
     * Gets the number of booster IDs.
     *
     * @return the number of booster IDs
     */
    int getBoosterCount ();

    /**
     * Gets the number of action IDs.
     *
     * @return the number of action IDs
     */
    int getActionCount ();

    /**
     * Gets the number of loc IDs.
     *
     * @return the number of loc IDs
     */
    int getLocCount ();

    /**
     * Gets the number of block IDs.
     *
     * @return the number of block IDs
     */
    int getBlockCount ();

    /**
     * Gets the number of signal IDs.
     *
     * @return the number of signal IDs
     */
    int getSignalCount ();

    /**
     * Gets the number of lane IDs.
     *
     * @return the number of lane IDs
     */
    int getLaneCount ();

    /**
     * Gets the number of board IDs.
     *
     * @return the number of board IDs
     */
    int getBoardCount ();

    /**
     * Identifies if the controller supports locs.
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise
     */
    boolean hasLocs ();

    /**
     * Identifies if the controller supports lanes.
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise
     */
    boolean hasLanes ();

    /**
     * Identifies if the controller is networked.
     *
     * @return <code>true</code> if it is, <code>false</code> otherwise
     */
    boolean isNetworked ();

    /**
     * Identifies if the controller supports extra features.
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise
     */
    boolean hasExtra ();

    /**
     * Identifies if the controller supports routes.
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise
     */
    boolean hasRoutes ();

    /**
     * Identifies if the controller supports loc programming.
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise
     */
    boolean isProgrammable ();

    /**
     * Identifies if the controller supports serial server.
     *
     * @return <code>true</code> if it does, <code>false</code> otherwise
     */
    boolean isSerialServer ();

    /**
     * Gets the version of the controller configuration.
     *
     */
    int getVersion ();

    /**
     * Gets the date the configuration was created.
     *
     * @return the date, or <code>null</code> when it has none
     */
    LocalDate getCreated ();

    /**
     * Gets the date the configuration expires.
     *
     * @return the date, or <code>null</code> when it has none
     */
    LocalDate getExpires ();

    /**
     * Gets the comment of the configuration.
     *
     * @return the comment, or <code>null</code> when it has none
     */
    String getComment ();

    /**
     * Gets the title of the controller configuration.
     *
     */
    String getTitle ();

    // The licence of the train program, read from the counts and grants of this configuration.
    // Each limit is the count of the items its list holds (the layout's onLicense hands the
    // booster limit to the feedback list, the feedback limit to the accessories, the vehicle set
    // limit to the boosters, the sensor limit to the locomotives and the light limit to the lanes).

    @Override
    default int getDeviceLimit () {
        return getInterfaceCount();
    }

    @Override
    default int getBoosterLimit () {
        return getFeedbackCount();
    }

    @Override
    default int getFeedbackLimit () {
        return getAccessoryCount();
    }

    @Override
    default int getVehicleSetLimit () {
        return getBoosterCount();
    }

    @Override
    default int getTrainSetLimit () {
        return getBlockCount();
    }

    @Override
    default int getSensorLimit () {
        return getLocCount();
    }

    /**
     * Cars run on lanes: the car grant is the lane grant, and the car count the lane count.
     */
    @Override
    default int getCarLimit () {
        return getLaneCount();
    }

    @Override
    default int getLightLimit () {
        return getLaneCount();
    }

    @Override
    default int getVehicleLimit () {
        return getLocCount();
    }

    @Override
    default int getAlarmLimit () {
        return getActionCount();
    }

    @Override
    default boolean hasCars () {
        return hasLanes();
    }

    @Override
    default boolean hasExtras () {
        return hasExtra();
    }

    @Override
    default boolean hasTrains () {
        return hasLocs();
    }

    @Override
    default boolean hasProgramming () {
        return isProgrammable();
    }

    @Override
    default int getSwitchboardCount () {
        return getBoardCount();
    }
}
