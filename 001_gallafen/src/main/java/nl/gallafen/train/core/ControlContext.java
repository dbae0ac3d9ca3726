package nl.gallafen.train.core;

/**
 * What a view of the devices of a command station works on: the project whose devices it shows.
 */
public interface ControlContext {

    /**
     * @return the devices of the command station and their type
     */
    DeviceProject getProject();
}
