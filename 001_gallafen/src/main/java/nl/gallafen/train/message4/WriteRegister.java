/*
 * Carries a register and a value for a device address on a track part and forwards all three to
 * onSignalData. It mirrors RegisterReply but is keyed by track instead of vehicle. matches needs
 * every field equal, while matchesTarget needs the same track object, the same id and the same
 * register number, so writes of different values to one register are targets of each other.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.entry.Entry;

public final class WriteRegister extends TrackMessage {

    private final DeviceAddress id;
    
    private final Register register;

    private final CvAction value;
    
    public WriteRegister(TrackPart track, DeviceAddress id, Register register, CvAction value) {
        super(track);

        this.id = id;
        this.register = register;
        this.value = value;
    }
    
    @Override
    public boolean matches(Entry w) {
        if (w instanceof WriteRegister) {
            WriteRegister x = (WriteRegister) w;
            // The track is compared by identity, the id by sameAs, and register and value by
            // equals, so a null register or value throws.
            return track == x.track && id.sameAs(x.id) && register.equals(x.register) && value.equals(x.value);
        }
        
        return false;
    }

    @Override
    public boolean matchesTarget(Entry w) {
        if (w instanceof WriteRegister) {
            WriteRegister x = (WriteRegister) w;
            return track == x.track && id.sameAs(x.id) && register.isSameNumber(x.register);
        }
        
        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onSignalData(track, id, register, value);
    }

    @Override
    public void describe(StringBuilder to) {
        super.describe(to);
        to.append(", id=");
        id.appendTo(to);
        to.append(", register=");
        to.append(register);
        to.append(", value=");
        to.append(value);
    }
}
