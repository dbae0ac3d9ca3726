package nl.gallafen.train.control;

/**
 * A packet that a track signal generator queues and sends.
 */
public interface GeneratorMessage extends Packet2 {

    /**
     * @return the time the packet takes on the track, in microseconds
     */
    default int getDuration() {
        return getTiming();
    }

    PacketPriority getPriority();
}
