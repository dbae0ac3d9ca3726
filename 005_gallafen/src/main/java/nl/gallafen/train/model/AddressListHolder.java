package nl.gallafen.train.model;

/**
 * Something that owns a list of addresses, with a key that orders it among its peers.
 */
public interface AddressListHolder {

    AddressList getAddressList();

    String getSortKey();
}
