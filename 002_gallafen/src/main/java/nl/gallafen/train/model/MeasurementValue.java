package nl.gallafen.train.model;

/**
 * The measurement chosen for a kind of vehicle, as it is handed to the controller that keeps it.
 * A null measurement means that no measurement is chosen.
 */
public final class MeasurementValue {

   private final Measurement measurement;

   public MeasurementValue(Measurement measurement) {
      this.measurement = measurement;
   }

   public Measurement getMeasurement() {
      return measurement;
   }

   @Override
   public String toString() {
      return String.valueOf(measurement);
   }
}
