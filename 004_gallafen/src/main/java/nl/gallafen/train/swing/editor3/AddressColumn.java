/*
 * String column showing, for an item with a positive decoder address, the text
 * ItemTablePanel.describeAddress gives for that address. It uses an address control made by the
 * listener, and sorts with the panel's name comparator.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TurntableListener;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.layout.VehicleAddressControl;

/**
 * Column showing which item uses the address of an item.
 */
class AddressColumn extends SortableColumn {
    final TurntableListener listener;

    final ItemTablePanel owner;

    /**
     * Construct a column displaying whether the address is in use.
     * 
     * @param key
     *            Key for retrieving the name to display.
     */
    AddressColumn(ItemTablePanel owner, String key,
            TurntableListener listener) {
        super(key);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Class getValueClass() {
        return String.class;
    }

    public final String extractKey(Described2 entry) {
        int address = ((TurntableModel) entry).getDecoderAddress();
        // Items with address 0 or below keep this empty string, so they show a blank cell.
        String value = "";
        if (address > 0) {
            // The adapter is requested with a null connection; describeAddress returns "" when the
            // control it gets is null.
            VehicleAddressControl control = listener
                    .createAdapter((Connection2) null);
            value = owner.describeAddress(control, address);
            // The lookup is repeated only when it found nothing and the item is a Locomotive2,
            // using the address read through that type.
            if (value.length() == 0 && entry instanceof Locomotive2) {
                // fall back to the decoder address
                address = ((Locomotive2) entry).getDecoderAddress();
                if (address > 0)
                    value = owner.describeAddress(control, address);
            }
        }
        return value;
    }

    /**
     * Uses the same comparator as item names, so addresses sort like names.
     */
    public final int compareKeys(String key1, String key2) {
        return ItemTablePanel.nameComparator.compare(key1, key2);
    }

    @Override
    public int compareKeys(Comparable key1, Comparable key2) {
        return compareKeys((String) key1, (String) key2);
    }

    @Override
    public Comparable extractKey(Object entry) {
        return extractKey((Described2) entry);
    }

    @Override
    public int compare(Object key1, Object key2) {
        // Both keys are cast to String, so this only works on keys produced by extractKey.
        return compareKeys((String) key1, (String) key2);
    }
}
