package nl.gallafen.train.controller;

import nl.gallafen.license.License;
import nl.gallafen.license.LicenseListener;

/**
 * Implemented by objects interested in controller changes.
 *
 */
@FunctionalInterface
public interface ControllerListener extends LicenseListener {

    /**
     * Receives the controller change event.
     *
     * @param controller the configuration of the changed controller
     */
    void onController (Controller controller);

    @Override
    default void licenseChanged (final License license) {
        // Every license delivered here must be a Controller, otherwise this cast throws
        // ClassCastException.
        onController((Controller)license);
    }
}
