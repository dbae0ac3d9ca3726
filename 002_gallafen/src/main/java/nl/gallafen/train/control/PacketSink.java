package nl.gallafen.train.control;

/**
 * Takes the packets a generator sends. An implementation overrides one of the two methods; the
 * other passes the packet on to it.
 */
public interface PacketSink {

    default void enqueue(Packet2 packet) {
        enqueue((GeneratorMessage) packet);
    }

    default void enqueue(GeneratorMessage packet) {
        enqueue((Packet2) packet);
    }
}
