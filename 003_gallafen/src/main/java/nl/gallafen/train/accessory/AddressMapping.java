/*
 * Holds an immutable pair of slot number and address, the unit stored by AddressMap; subclasses
 * supply copyWithAddress.
 */
package nl.gallafen.train.accessory;

public abstract
class AddressMapping
{
    private final int number;
    private final int address;
    
    public AddressMapping(int number, int address)
    {
        this.number = number;
        this.address = address;
    }
    
    public final int getNumber()
    {
        return number;
    }

    public final int getAddress()
    {
        return address;
    }
    
    public abstract AddressMapping copyWithAddress(int address); 
    
    @Override
    public String toString()
    {
        return describe("Map");
    }

    /**
     * Formats as "<tag> nr=<number>, address=<address>", e.g. "Map nr=2, address=17".
     */
    public final 
    String describe(String tag)
    {
        final StringBuilder b = new StringBuilder();
        b.append(tag).append(" nr=").append(number).append(", address=").append(address);
        return b.toString();
    }
}
