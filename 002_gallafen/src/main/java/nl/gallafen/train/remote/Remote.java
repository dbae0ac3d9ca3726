package nl.gallafen.train.remote;

import java.io.IOException;

/**
 * Een afstandsbediening die door de RemoteManager wordt opgestart en gestopt.
 */
public interface Remote
{
   String getName();

   RemoteType getType();

   void start() throws IOException;

   void stop() throws IOException;
}
