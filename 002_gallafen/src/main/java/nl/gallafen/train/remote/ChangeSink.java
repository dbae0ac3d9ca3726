package nl.gallafen.train.remote;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Locomotive;

/**
 * Ontvanger van de wijzigingen die een afstandsbediening moet tonen.
 */
public interface ChangeSink
{
   void onPowerChanged(ControlAction power);

   void onVehicleChanged(Locomotive vehicle);

   /**
    * An address without a known vehicle.
    */
   void onAddressChanged(int address);

   void onValueChanged(int cv, int value);

   void onAccessoryChanged(int address, AccessoryColor state);
}
