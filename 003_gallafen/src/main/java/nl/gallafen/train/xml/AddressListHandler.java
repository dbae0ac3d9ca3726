package nl.gallafen.train.xml;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Base handler that collects the addresses read within a tag into an array.
 */
public abstract class AddressListHandler extends ElementHandler {
    /**
     * Only the first count entries are valid; entries beyond them are left over from earlier
     * reads.
     */
    private int[] addresses;
    private int count;


    /**
     * Creates a new handler with capacity of 2, to start with. This value is doubled when needed.
     *
     * @param factory THe configuration context.
     */
    public AddressListHandler( ConfigContext factory ) {
        // An initial length of 0 would never grow, because doubling a count of 0 still gives 0.
        this( factory, 2 );
    }


    /**
     * Creates a new handler
     *
     * @param factory       The configuration context.
     * @param initialLength The length to start with.
     */
    public AddressListHandler( ConfigContext factory, int initialLength ) {
        super( factory );
        this.addresses = new int[initialLength];
    }


    /**
     * Only the count is reset; the array is reused, so a list built earlier may still share it.
     */
    @Override
    public void reset() {
        count = 0;
    }


    /**
     * Doubles the array when it is full, e.g. 2, then 4, then 8.
     */
    private void grow() {
        if( addresses.length == count ) {
            int bufLen = count << 1;
            int[] buf = new int[bufLen];
            for( int i = 0; i < count; i++ ) {
                buf[i] = addresses[i];
            }
            addresses = buf;
        }
    }


    /**
     * Creates an address list out of this buffer.
     *
     * @return The addresses added to this handler.
     */
    public final AddressList toAddresses() {
        return AddressList.fromArray( addresses, count );
    }


    /**
     * Reads an address and appends it to the internal list.
     *
     * @param tag        The tag name of the element.
     * @param attributes The XML attributes of the element.
     */
    protected final void readAddress( String tag, Attributes attributes ) {
        // A missing address attribute reads as 0, which addAddress drops.
        addAddress( AttributeReader.getInt( tag, attributes, "address", 0 ) );
    }


    /**
     * Reads an address and appends it to the internal list.
     *
     * @param tag        The tag name of the element.
     * @param characters The text of the element.
     */
    protected final void readAddressText( String tag, CharSequence characters ) {
        addAddress( AttributeReader.parseInt( tag, characters ) );
    }


    /**
     * Adds an address to this builder; an address of 0 is ignored.
     *
     * @param address The address to add.
     */
    protected final void addAddress( int address ) {
        if( address == 0 ) {
            return;
        }

        grow();
        addresses[count++] = address;
    }
}
