/*
 * Callbacks for new measurements and for a changed address.
 */
package nl.gallafen.train.micon;

public interface MeasurementListener
{
	void onMeasurement( Measurement measurement );

	void onAddressChanged( int address );

}
