/*
 * Extends BaseListener with a single onSwitchChange callback that takes a Junction.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Junction;

public interface SwitchListener2 extends BaseListener {

  void onSwitchChange(Junction junction);
}
