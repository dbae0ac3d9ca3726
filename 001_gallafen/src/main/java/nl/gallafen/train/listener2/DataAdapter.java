/*
 * Concrete class with empty bodies for the Host remove, add, change, select and release callbacks
 * it overrides.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Host;

public class DataAdapter implements VehicleListener {

  @Override
  public void onRemoved(Host locator) {}

  @Override
  public void onAdded(Host locator) {}

  @Override
  public void onChanged(Host locator) {}

  @Override
  public void onSelected(Host locator) {}

  @Override
  public void onReleased(Host locator) {}
}
