package nl.gallafen.train.accessory;

import nl.gallafen.train.model.ChangeKind;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.ListenerEntry;
import nl.gallafen.train.model.file.AccessoryData;
import nl.gallafen.train.model.file.LocoData;

/**
 * Access to the loco and accessory registries and to feedback listeners for command handling.
 */
public interface CommandOperations {

    /**
     * Return the loco entries.
     *
     * @return loco entries.
     */
    LocoData getLocoRegistry();


    /**
     * Return the accessory entries.
     *
     * @return accessory entries.
     */
    AccessoryData getAccessoryRegistry();


    /**
     * Retrieve a locomotive with indicated vehicle address.
     *
     * @param vehicle indicate vehicle's address.
     * @return the found locomotive.
     */
    LocoData getVehicle( DeviceAddress vehicle );


    /**
     * Record locomotive state value.
     *
     * @param loco   indicate locomotive to modify.
     * @param data   indicate loco data.
     * @param change indicates type of change.
     */
    void setVehicleData( LocoData loco, int data, ChangeKind change );


    /**
     * Set loco speed.
     *
     * @param loco  indicate locomotive to set speed step
     * @param speed indicate speed step
     */
    void setVehicleSpeed( LocoData loco, int speed );


    /**
     * Add listener for feedback events.
     *
     * @param listener to add
     */
    void addListener( Feedback listener );


    /**
     * Remove feedback events listener.
     *
     * @param listener to remove
     * @return the removed entry.
     */
    ListenerEntry removeListener( Feedback listener );
}
