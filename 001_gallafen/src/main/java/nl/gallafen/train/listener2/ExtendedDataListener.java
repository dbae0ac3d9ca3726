/*
 * Seven Host callbacks: added, removed, changed, selected, released, enabled and disabled, each
 * receiving only the Host.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Host;

public interface ExtendedDataListener {

  void onHostAdded(Host host);

  void onHostRemoved(Host host);

  void onHostChanged(Host host);

  void onHostSelected(Host host);

  void onHostReleased(Host host);

  void onHostEnabled(Host host);

  void onHostDisabled(Host host);
}
