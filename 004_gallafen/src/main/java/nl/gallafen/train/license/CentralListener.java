/*
 * LicenseListener that is also told which Central was loaded.
 */
package nl.gallafen.train.license;

import nl.gallafen.license.LicenseListener;

public interface CentralListener extends LicenseListener {

    void onCentralLoaded(Central central);

}
