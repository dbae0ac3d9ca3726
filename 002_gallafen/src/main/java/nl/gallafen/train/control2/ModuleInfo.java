package nl.gallafen.train.control2;

import nl.gallafen.app.Version;

/**
 * What an OC32 module told about itself: its software version, its output drivers, its DCC
 * address and its ID, which is the name it was given.
 */
public final class ModuleInfo {
    private final int module;
    private Version version;
    private String versionText = "";
    private String driver = "";
    private int address;
    private String name = "";

    public ModuleInfo(int module) {
        this.module = module;
    }

    public int getModule() {
        return module;
    }

    public synchronized Version getVersion() {
        return version;
    }

    /**
     * @return the version as the module sent it, empty while it is not known
     */
    public synchronized String getVersionText() {
        return versionText;
    }

    public synchronized void setVersion(Version version, String text) {
        this.version = version;
        this.versionText = text;
    }

    /**
     * @return the kinds of the output drivers, for example "Sink:Source:Res:?"
     */
    public synchronized String getDriver() {
        return driver;
    }

    public synchronized void setHardware(String hardware) {
        this.driver = hardware;
    }

    public synchronized int getAddress() {
        return address;
    }

    public synchronized void setAddress(int address) {
        this.address = address;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setId(String id) {
        this.name = id;
    }
}
