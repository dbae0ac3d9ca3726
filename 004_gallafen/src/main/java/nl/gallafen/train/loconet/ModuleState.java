/*
 * Per-module state on the bus. It holds identity fields written by ModuleInfoHandler and builds
 * outgoing frames for its module id. The fields are volatile, so a thread reading them sees the
 * latest write made by another thread. Empty frames for both transmit modes are built once in the
 * constructor and reused.
 */
package nl.gallafen.train.loconet;

import nl.gallafen.io.AbstractMessage;
import nl.gallafen.train.control.ModuleChannel;

public final class ModuleState extends ModuleChannel {
    private final Message normalMessage;
    private final Message transmitMessage;
    private volatile String name = "";
    private volatile int address = 0;
    private volatile String softwareVersion = "";
    private volatile String hardwareKind = "";

    public ModuleState(int id, boolean ignore) {
        super(id, ignore);
        // Message.create throws for ids outside 0..15, so construction fails for such ids.
        this.normalMessage = Message.create(false, id, new int[0]);
        this.transmitMessage = Message.create(true, id, new int[0]);
    }

    protected Message buildMessageFromValues(boolean transmit, int[] values) {
        if(values == null) {
            // Null values reuse the cached empty frames; an empty array still builds a new frame.
            return transmit?this.transmitMessage:this.normalMessage;
        } else {
            return Message.create(transmit, this.getId(), values);
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAddress() {
        return this.address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareKind() {
        return this.hardwareKind;
    }

    public void setHardwareKind(String hardwareKind) {
        this.hardwareKind = hardwareKind;
    }

    @Override
    protected AbstractMessage buildMessage(boolean transmit, Object values) {
        // values must be an int array or null, or the cast throws ClassCastException.
        return this.buildMessageFromValues(transmit, (int[])values);
    }
}
