/*
 * Single callback that receives a ClientInfo.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.session.ClientInfo;

public interface ClientsListener {

  void clientsChanged(ClientInfo clientInfo);
}
