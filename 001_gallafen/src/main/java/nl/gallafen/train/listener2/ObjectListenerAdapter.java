/*
 * Concrete class that extends CountAdapter and gives empty bodies for the four ObjectListener
 * callbacks: stop, start, tick, and keyed PropertyName data about an ObjectRef and its Locomotive.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.PropertyName;

/**
 * No-op adapter for {@link ObjectListener}. Subclasses override only the methods they need.
 *
 */
public class ObjectListenerAdapter extends CountAdapter implements ObjectListener {

  @Override
  public void onObjectStop(ObjectRef objectRef, Locomotive locomotive) {
  }

  @Override
  public void onObjectStart(ObjectRef objectRef, Locomotive locomotive) {
  }

  @Override
  public void onObjectTick(ObjectRef objectRef) {
  }

  @Override
  public void onObjectWithData(ObjectRef objectRef, Locomotive locomotive, PropertyName name, Object value) {
  }
}
