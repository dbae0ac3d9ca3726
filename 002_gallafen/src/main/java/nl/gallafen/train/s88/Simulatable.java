package nl.gallafen.train.s88;

/**
 * Settings of a device that can run simulated, without the hardware.
 */
public interface Simulatable {
	boolean isSimulated();
}
