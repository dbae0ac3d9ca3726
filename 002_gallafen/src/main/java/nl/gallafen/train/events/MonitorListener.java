package nl.gallafen.train.events;

import nl.gallafen.train.control4.VehicleMonitor;

/**
 * Callback of a vehicle monitor: the items of one index changed.
 */
public interface MonitorListener {
	void onCellChanged(VehicleMonitor monitor, int index);
}
