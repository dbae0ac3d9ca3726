package nl.gallafen.train.control;

import nl.gallafen.train.control4.VehicleMonitor;

public interface SettingsProvider {

	VehicleMonitor getBlocks();

}
