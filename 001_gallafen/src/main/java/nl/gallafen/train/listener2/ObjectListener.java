package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.PropertyName;

/**
 * Listener for {@link ObjectRef} events, extending {@link CountListener} with the locomotive
 * involved.
 *
 */
public interface ObjectListener extends CountListener {

  /**
   * Stop and start report both the object and the locomotive involved; tick reports only the
   * object.
   */
  void onObjectStop(ObjectRef objectRef, Locomotive locomotive);

  void onObjectStart(ObjectRef objectRef, Locomotive locomotive);

  void onObjectTick(ObjectRef objectRef);

  void onObjectWithData(ObjectRef objectRef, Locomotive locomotive, PropertyName name, Object value);
}
