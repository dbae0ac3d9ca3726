package nl.gallafen.train.control2;

/**
 * Takes the module commands that an {@link Om32Sender} makes and writes them to the modules.
 */
public interface CommandSink {

    void send(Command command);
}
