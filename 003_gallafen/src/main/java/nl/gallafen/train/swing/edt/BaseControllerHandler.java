package nl.gallafen.train.swing.edt;

import java.io.IOException;

import javax.swing.SwingUtilities;

import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.accessory.PropertyKey;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ControllerFrame;

/**
 * Controller frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseControllerHandler
{

   public abstract void elementAdded(ControllerFrame frame, Controller controller);

   public abstract void elementRemoved(ControllerFrame frame, Controller controller);

   public abstract void reloaded(ControllerFrame frame);

   public abstract void elementChanged(ControllerFrame frame, Controller controller, PropertyKey property);

   /**
    * The controller has opened its connection to the device.
    */
   public abstract void controllerConnected(Controller controller);

   /**
    * The connection of the controller to the device failed.
    */
   public abstract void controllerFailed(Controller controller, IOException cause);

   /**
    * An address of the controller was switched on or off.
    */
   public abstract void addressChanged(Controller controller, Address2 address, boolean active);

}
