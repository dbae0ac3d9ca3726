/*
 * Four callbacks on a SpeedMeasurement2. Only onStationPlatform carries more: an int, a float and
 * a Direction2.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.SpeedMeasurement2;

public interface StationListener2 {
	void onStationArrive(SpeedMeasurement2 speedMeasurement);
	void onStationPlatform(SpeedMeasurement2 speedMeasurement, int i, float f,
			Direction2 direction);
	void onStationDepart(SpeedMeasurement2 speedMeasurementEvent2);
	void onStationWait(SpeedMeasurement2 speedMeasurementEvent2);
}
