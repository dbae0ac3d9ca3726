package nl.gallafen.train.events;

/**
 * Told of each locomotive address that the registry reports.
 */
public interface AddressChangeListener {

    void onAddressChanged(int address);
}
