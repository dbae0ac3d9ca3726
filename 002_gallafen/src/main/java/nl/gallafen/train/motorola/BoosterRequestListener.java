package nl.gallafen.train.motorola;

/**
 * Receives the Motorola messages sent on the track and tells whether it accepted each.
 */
public interface BoosterRequestListener {

	boolean accepts(MotorolaPacket message);
}
