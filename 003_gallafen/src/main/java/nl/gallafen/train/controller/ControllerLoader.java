package nl.gallafen.train.controller;

import java.io.File;
import java.io.IOException;

import nl.gallafen.license.License;
import nl.gallafen.license.LicenseManager;

/**
 * Parses controller configurations from license data,
 * with the demo controller as default.
 *
 */
public final class ControllerLoader extends LicenseManager {

    private static final int DEFAULT_PORT = 44976;

    private static final int DEFAULT_TIMEOUT = 5;

    /**
     * Creates the controller loader.
     *
     * @param home the directory handed to the license manager
     */
    public ControllerLoader (final File home) {
        // The demo controller is passed as the default license for this manager.
        super(DEFAULT_PORT, DEFAULT_TIMEOUT, home, DemoController.getInstance());
    }


    /**
     * Data that the ConfiguredController constructor rejects produces null instead of an
     * exception.
     */
    protected Controller decodePayload (final byte[] data) {
        Controller result;
        try {
            result = new ConfiguredController(data);
        } catch (final IOException ex) {
            result = null;
        }
        return result;
    }

    @Override
    protected License parseLicense (final byte[] data) {
        // Every non-null license parsed here is a Controller, which is what the cast in
        // ControllerListener relies on.
        return decodePayload(data);
    }
}
