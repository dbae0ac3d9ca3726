package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveSource;
import nl.gallafen.train.model.PropertyName;

/**
 * Listener given the locomotive source, the locomotive and the property name.
 */
public interface LocomotiveListener extends TrainListener {
	void onChange(LocomotiveSource world, Locomotive item, PropertyName data);
}
