package nl.gallafen.train.events;

import nl.gallafen.train.remote.RemoteManager;

/**
 * Callback of a remote manager: its list of remotes changed.
 */
public interface RemoteListener {
	void remotesChanged(RemoteManager manager);
}
