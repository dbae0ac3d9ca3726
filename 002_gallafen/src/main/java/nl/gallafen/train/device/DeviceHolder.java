package nl.gallafen.train.device;

/**
 * Gives a settings panel the {@link Device} whose licence limits the choices it offers.
 */
public interface DeviceHolder {

	Object getDevice();
}
