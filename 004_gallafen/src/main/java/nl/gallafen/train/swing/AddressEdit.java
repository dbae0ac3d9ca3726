package nl.gallafen.train.swing;

/**
 * A range of addresses to insert or remove: the first address and the number of addresses.
 */
class AddressEdit {

    private final int start;
    private final int count;

    AddressEdit(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
