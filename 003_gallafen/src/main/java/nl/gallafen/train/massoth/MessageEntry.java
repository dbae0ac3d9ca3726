package nl.gallafen.train.massoth;

/**
 * An entry of the {@link MessageRegistry}, found by its key.
 */
public interface MessageEntry {

    /**
     * @return the key the registry keeps the entry under
     */
    int getKey();

}
