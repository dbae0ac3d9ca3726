package nl.gallafen.train.bidib;

import java.io.IOException;

/**
 * Owner of a discovery of nodes: it can look for the nodes again, and takes the errors of doing so.
 */
interface DiscoveryOwner {

   /**
    * Looks for the nodes again.
    */
   void refresh() throws IOException;

   /**
    * Takes an error that came up while looking for the nodes.
    */
   void handleError(IOException error);
}
