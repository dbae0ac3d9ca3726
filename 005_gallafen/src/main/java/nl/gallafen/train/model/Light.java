package nl.gallafen.train.model;

/**
 * The device kind of a light: the lamp state it is drawn in.
 */
public interface Light extends DeviceCategory {

	/**
	 * @return the lamp state the light is drawn in
	 */
	LightState getLightState();
}
