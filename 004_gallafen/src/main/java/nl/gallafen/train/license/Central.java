package nl.gallafen.train.license;

import nl.gallafen.license.License;
import nl.gallafen.train.control.InterfaceType;

/**
 * Capabilities and limits granted to the program, read either from license data or from the
 * built-in default.
 */
public interface Central extends License {

    boolean supportsInterface(InterfaceType type);

    int getLocCount();

    int getAccessoryCount();

    int getFeedbackCount();

    int getBlockCount();

    int getAddressBits();

    int getLocoAddressBits();

    boolean hasCars();

    boolean isNetworked();

    boolean hasRoutes();

    boolean hasMultiScreen();

    boolean hasMultiInterface();

    long getVersion();

    long getUptime();

    String getName();

    String getDescription();

    /**
     * The key of a central is its name; the default central has none.
     */
    /**
     * Whether the licence allows the trains to be controlled over routes: read from
     * {@link #hasRoutes()}.
     */
    default boolean isControlEnabled() {
        return hasRoutes();
    }

    @Override
    default String getKey() {
        return getName();
    }

}
