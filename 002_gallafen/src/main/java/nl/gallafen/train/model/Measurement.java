/*
 * Abstract base whose subclasses report a MeasurementType; getLocationOf returns an item's
 * resources, or an empty set for null.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceSet;

public abstract class Measurement {

   static final ResourceSet getLocationOf(RailItem item) {
      if (item == null) {
         return ResourceSet.empty();
      } else {
         return item.getResources();
      }
   }

   public abstract MeasurementType getMeasurementType();

}
