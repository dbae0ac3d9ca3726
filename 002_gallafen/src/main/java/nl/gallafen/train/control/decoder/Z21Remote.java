package nl.gallafen.train.control.decoder;

import java.io.IOException;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.remote.Remote;
import nl.gallafen.train.remote.RemoteType;

/**
 * De Z21 wlan muis als afstandsbediening van de gegeven context.
 */
public final class Z21Remote implements Remote
{

   /**
    * De context die met de wlan muis wordt bediend.
    */
   private final TrainContext context;

   /**
    * Of de afstandsbediening is opgestart.
    * Mag niet worden gewijzigd buiten synchronized(this).
    */
   private boolean running;

   public Z21Remote(final TrainContext context)
   {
      this.context = context;
   }

   /**
    * Opvragen van de bediende context.
    */
   public TrainContext getContext()
   {
      return context;
   }

   @Override
   public String getName()
   {
      return "WLANmaus";
   }

   @Override
   public RemoteType getType()
   {
      return RemoteType.Z21;
   }

   public synchronized boolean isRunning()
   {
      return running;
   }

   @Override
   public synchronized void start() throws IOException
   {
      running = true;
   }

   @Override
   public synchronized void stop() throws IOException
   {
      running = false;
   }
}
