package nl.gallafen.train.model;

/**
 * Station block referring to a single item.
 */
public final class StationBlockRef {


    private final LayoutBlock item;


    // Factory ----------------------------------------------------------------

    public static StationBlockRef of(LayoutBlock pItem) {

        return (pItem != null ? new StationBlockRef(pItem) : null);
    }


    // Init -------------------------------------------------------------------

    private StationBlockRef(LayoutBlock pItem) {

        item = pItem;
    }


    // Accessors --------------------------------------------------------------

    public LayoutBlock getItem() {

        return item;
    }


    /**
     * Identity check; a null item here creates a block whose hashCode and toString throw.
     */
    public StationBlockRef withItem(LayoutBlock pItem) {

        StationBlockRef ret;

        if (item == pItem) {
            ret = this;

        } else {
            ret = new StationBlockRef(pItem);
        }

        return ret;
    }


    // Definitions ------------------------------------------------------------

    @Override
    public int hashCode() {

        int ret = 1;

        ret = 31 * ret + item.hashCode();

        return ret;
    }


    @Override
    public boolean equals(Object obj) {

        boolean ret;

        if (this == obj) {
            ret = true;

        } else if (obj == null || getClass() != obj.getClass()) {
            ret = false;

        } else {
            StationBlockRef other = (StationBlockRef) obj;

            // Blocks are equal only when they hold the very same item instance.
            ret = item == other.item;
        }

        return ret;
    }


    // Utility ----------------------------------------------------------------

    @Override
    public String toString() {

       return "Station block=" + item.getName2();
    }
}
