package nl.gallafen.common.config;

/**
 * Told when a value in the configuration tree changes.
 */
public interface ConfigListener {

    /**
     * @param source the element whose value changed
     */
    void onChanged(ConfigElement source);
}
