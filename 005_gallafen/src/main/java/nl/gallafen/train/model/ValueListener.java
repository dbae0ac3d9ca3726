package nl.gallafen.train.model;

import nl.gallafen.train.layout.Layout;

/**
 * ValueListener receives layout notifications.
 *
 */
public interface ValueListener {

  void onChange(Layout layout);

}
