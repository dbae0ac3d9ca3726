/*
 * Carries a device address and an on/off flag and forwards both to onAccessoryChange. Unlike the
 * vehicle messages, it is keyed by the address alone. matches needs the same address and the same
 * flag, while matchesTarget needs only the address, so an on and an off entry for one address are
 * targets of each other.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.Message;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

public final class Identify extends AbstractEntry implements Message {

    private final DeviceAddress id;
    
    private boolean on;
    
    public Identify(DeviceAddress id, boolean on) {
        this.id = id;
        this.on = on;
    }

    public DeviceAddress getId() {
        return id;
    }
    
    public boolean isOn() {
        return on;
    }
    
    @Override
    public boolean matches(Entry w) {
        if (w instanceof Identify) {
            Identify x = (Identify) w;
            return id.sameAs(x.id) && on == x.on;
        }
        
        return false;
    }

    @Override
    public boolean matchesTarget(Entry w) {
        if (w instanceof Identify) {
            Identify x = (Identify) w;
            return id.sameAs(x.id);
        }
        
        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onAccessoryChange(id, on);
    }

    @Override
    public void describe(StringBuilder to) {
        // Reads as "Identify: ID=0x" followed by the address text, then "-> on" or "-> off".
        to.append("Identify: ID=0x");
        id.appendTo(to);
        to.append(" -> ");
        to.append(on ? "on" : "off");
    }
}
