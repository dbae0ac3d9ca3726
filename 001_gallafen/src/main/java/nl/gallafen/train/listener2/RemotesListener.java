package nl.gallafen.train.listener2;

import nl.gallafen.train.session.RemoteInfo;

/**
 * Called with remote info whenever it changes.
 */
public interface RemotesListener {

  void remotesChanged(RemoteInfo remoteInfo);
}
