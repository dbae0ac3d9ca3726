/*
 * Carries a register and a CvAction value for a vehicle's device address and passes them to
 * onDataChange. matches needs every field equal. matchesTarget compares the register only by
 * number, so it is true for entries on the same vehicle and id even when values or other register
 * details differ.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.util.entry.Entry;

public final class RegisterReply extends VehicleMessage {

    private final DeviceAddress id;
    
    private final Register register;

    private final CvAction value;
    
    public RegisterReply(Item vehicle, DeviceAddress id, Register register, CvAction value) {
        super(vehicle);

        this.id = id;
        this.register = register;
        this.value = value;
    }

    public Register getRegister() {
        return register;
    }
    
    public CvAction getValue() {
        return value;
    }
    
    @Override
    public final boolean matches(Entry w) {
        // The vehicle is compared by identity, the id with sameAs, and register and value with
        // equals, so none of them may be null.
        if (w instanceof RegisterReply) {
            RegisterReply x = (RegisterReply) w;
            return vehicle == x.vehicle && id.sameAs(x.id) && register.equals(x.register) && value.equals(x.value);
        }
        
        return false;
    }

    @Override
    public final boolean matchesTarget(Entry w) {
        if (w instanceof RegisterReply) {
            RegisterReply x = (RegisterReply) w;
            // isSameNumber lets registers that are not equal still count as one target.
            return vehicle == x.vehicle && id.sameAs(x.id) && register.isSameNumber(x.register);
        }
        
        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onDataChange((Item) vehicle, id, register, value);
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
