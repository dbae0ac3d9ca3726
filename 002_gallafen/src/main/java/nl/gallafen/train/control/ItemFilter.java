package nl.gallafen.train.control;

/**
 * Decides whether a packet is accepted.
 */
public interface ItemFilter {

	boolean accepts(Packet2 packet);

}
