/*
 * Callbacks for an incoming address and for measurement values.
 */
package nl.gallafen.train.b.manager;

public interface MeasurementListener {

  void onAddress(int addressIn);

  void onMeasurement(Measurement value);

}
