/*
 * Adapter that answers a session's listener calls by delegating to one BaseController. Limits,
 * counts, the accessory protocol and the switch time come from the controller. Errors go to its
 * handleError, status events go to its sink, and property changes are published through its
 * settings with the controller as the connection.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.util.EnumSet;

import nl.gallafen.common.Status;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;

class ControllerContext implements ConnectionListener {
    final BaseController base;

    ControllerContext(BaseController base) {
        this.base = base;
    }
    
    public final Connection2 getConnection() {
        return base;
    }

    public SettingProvider getSetting(ControlType property) {
        return base.getSettings().getSetting(property, base);
    }
    
    public int getMaxAddress(DecoderSpec family) {
        return base.getMaxAddress(family);
    }

    public int getAddress(Locomotive2 family) {
        return base.getAddress(family);
    }

    public int getSpeedSteps(DecoderSpec family) {
        return base.getSpeedSteps(family);
    }
    
    public int getFunctionCount(DecoderSpec family) {
        return base.getFunctionCount(family);
    }

    public int getFunctionCount(Locomotive2 loco) {
        // Unlike the DecoderSpec overload, this counts through totalFunctions for the given
        // locomotive.
        return base.totalFunctions(loco);
    }

    public DecoderProtocol getAccessoryProtocol() {
        return base.getAccessoryProtocol();
    }

    public int getSwitchTime() {
        return base.getSwitchTime();
    }

    public boolean isEnabled() {
        return base.isEnabled();
    }
    public EnumSet getControlTypes() {
        return base.getControlTypes();
    }
    public boolean supports(ControlType property) {
        return base.supports(property);
    }

    /**
     * handleError disconnects on any I/O error; timeouts, end of stream and checksum errors force
     * a close instead of a stop.
     */
    public void handleError(IOException ex) {
        base.handleError(ex);
    }

    public void post(Status event) {
        base.getSink().post(event);
    }
 
    public void publishChange(InterfaceChange property, Object value) {
        // The connection passed is the controller returned by getConnection, so the change is
        // published for that controller.
        base.getSettings().publishChange(getConnection(), property, value);
    }
}
