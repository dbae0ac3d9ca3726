/*
 * Loads central licenses through LicenseManager. It passes a fixed file magic and version, the
 * directory and a DefaultCentral, and turns raw license bytes into a ParsedCentral. It also holds
 * the Controller given to it by setControlUnit, for whoever needs it later.
 */
package nl.gallafen.train.license;

import java.io.File;
import java.io.IOException;

import nl.gallafen.license.License;
import nl.gallafen.license.LicenseManager;
import nl.gallafen.train.layout.Controller;

public class CentralLoader extends LicenseManager {

    private static final int FILE_MAGIC = 44976;
    private static final int FILE_VERSION = 2;

    private Controller controlUnit;

    public CentralLoader(File dir) {
        super(FILE_MAGIC, FILE_VERSION, dir, new DefaultCentral());
    }

    /**
     * The control unit that runs under the loaded central.
     */
    public void setControlUnit(Controller controlUnit) {
        this.controlUnit = controlUnit;
    }

    public Controller getControlUnit() {
        return controlUnit;
    }

    /**
     * The central of the loaded license, or the default central when none was loaded.
     */
    public Central getCentral() {
        // The cast holds for licenses built by parseLicense and for the DefaultCentral passed to
        // the constructor.
        return (Central) getLicense();
    }

    protected Central parseCentral(byte[] data) {
        ParsedCentral central;
        try {
            central = new ParsedCentral(data);
        } catch (IOException ex) {
            // A parse failure becomes a null result instead of an exception.
            central = null;
        }
        return central;
    }

    @Override
    protected License parseLicense(byte[] data) {
        return parseCentral(data);
    }

}
