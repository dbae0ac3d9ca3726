package nl.gallafen.train.swing.editor5;

import nl.gallafen.license.License;
import nl.gallafen.license.LicenseManager;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.swing.MainFrame;

/**
 * Checks the car panels share.
 */
final class Helpers {

    private Helpers() {
    }

    /**
     * Whether the licence the program runs under lets cars run automatically: a licence that
     * grants route control. With no licence loaded, none does.
     */
    static boolean canAutomate(MainFrame frame) {
        final LicenseManager manager = frame.getLicenseManager();
        final License license = manager != null ? manager.getLicense() : null;
        return license instanceof TrainLicense && ((TrainLicense) license).hasRoutes();
    }
}
