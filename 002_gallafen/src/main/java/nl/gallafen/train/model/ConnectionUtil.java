package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.control.Controller;

public final class ConnectionUtil {

   /**
    * True when at least one of the controllers is online; false for an empty collection.
    */
   public static boolean isConnected(Collection<Controller> controllers) {
      for (Controller controller : controllers) {
         if (controller.isOnline()) {
            return true;
         }
      }
      return false;
   }

   private ConnectionUtil() {
   }
}
