/*
 * Single callback that receives a RemoteManager.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.remote.RemoteManager;

public interface RemotesListener {

  void remotesChanged(RemoteManager remoteInfo);
}
