/*
 * Bundles three callbacks supplied at construction: run invokes the runnable, check evaluates the
 * condition, and getTrain casts whatever the supplier returns to Train2. None is checked for null.
 */
package nl.gallafen.train.model;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public final class StationHooks {

  private final Runnable         onRun;
  private final BooleanSupplier  condition;
  private final Supplier supplier;
  
  public StationHooks(final Runnable onRun, final BooleanSupplier condition, final Supplier track) {
    this.onRun = onRun;
    this.condition = condition;
    this.supplier = track;
  }
  
  public void run() {
    onRun.run();
  }

  public boolean check() {
    return condition.getAsBoolean();
  }

  public Train2 getTrain() {
    return (Train2) supplier.get();
  }
  
}
