package nl.gallafen.train.remote;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.train.model.UpdateFlags;

/**
 * De bediening van voertuigen en accessoires vanaf een afstandsbediening.
 */
public interface VehicleControl
{
   void reset();

   ControlAction getMode();

   void refresh();

   void selectAddress(int address);

   void setThrottle(int address, float value, Direction2 direction);

   void setFunction(int address, int function, Kind kind);

   boolean readByte(int cv);

   boolean writeByte(int cv, int value);

   boolean programCv(int address, int cv, int value, CvMode mode);

   void activateAddress(int address);

   void setAccessory(int address, AccessoryColor mode, UpdateFlags flags);

   /**
    * Zet een accessoire bij het inschakelen van de uitgang; het uitschakelen verandert niets.
    */
   default void setAccessory(int address, AccessoryColor mode, SwitchState state)
   {
      if (state == SwitchState.SET)
      {
         setAccessory(address, mode, UpdateFlags.NONE);
      }
   }
}
