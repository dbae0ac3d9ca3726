/*
 * Exposes an Accessories model and a dispose method.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;

public interface ObjectSource {

  Accessories getModel();

  void dispose();
}
