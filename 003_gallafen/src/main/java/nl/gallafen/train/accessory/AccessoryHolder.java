package nl.gallafen.train.accessory;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.control.protocol.DecoderProtocol;

public final
class AccessoryHolder implements AccessoryCommand
{
    /**
     * Protocol whose flags back the state queries below.
     */
    private final DecoderProtocol accessory;
    
    private final Address info;
    
    public 
    AccessoryHolder(DecoderProtocol accessory, Address address)
    {
        this.accessory = accessory;
        this.info = address;
    }
    
    public 
    DecoderProtocol getAccessory()
    {
        return accessory;
    }
    
    /**
     * Each state query maps directly onto a protocol flag; the names are kept as they stand.
     */
    public boolean isActive()
    {
        return accessory.isDcc();
    }
    
    public boolean isLocked()
    {
        return accessory.isSelectrix();
    }
    
    public boolean isPending()
    {
        return accessory.isBus();
    }
    
    public Address getInfo()
    {
        return info;
    }

    /**
     * The next getters delegate to the address info, so they reflect its current values.
     */
    public int getNumber()
    {
        return info.getNumber();
    }

    public AccessoryColor getPosition()
    {
        return info.getDirection();
    }

    public boolean isEnabled()
    {
        return info.isEnabled();
    }

    public boolean isOpen()
    {
        return info.isOpen();
    }

    /**
     * Whether the interface's accessory address offset applies: for track decoders and for the
     * default protocol.
     */
    public boolean usesOffset()
    {
        return accessory.isDefault() || accessory.isDcc() || accessory.isMotorola();
    }

    /**
     * Whether the first output is to be switched: true for the green position.
     */
    public boolean getState()
    {
        return getPosition().isGreen();
    }

    /**
     * The state with the two outputs swapped: true for the red position.
     */
    public boolean getInvertedState()
    {
        return getPosition().isRed();
    }

    /**
     * Whether the accessory sits on the bus and is switched by a bus message.
     */
    public boolean isLocoNetSwitch()
    {
        return accessory.isBus();
    }

    @Override
    public int hashCode()
    {
        // Combines both fields, matching the fields compared in equals.
        return 31 * accessory.hashCode() + info.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        
        final AccessoryHolder that = (AccessoryHolder)o;
        // The protocol is compared by identity and the info by equals, so equal holders need the
        // same protocol instance.
        return (this.accessory == that.accessory && this.info.equals(that.info));
    }
    
    @Override
    public String toString()
    {
        return (accessory + " : " + info);
    }
}
