package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * List element for a selectable route.
 *
 */
public abstract class SelectableItem extends ItemBase {
    
    /** The route represented by this item. */
    protected final ActionSequence item;

    /** Whether this item is selected. */
    protected final boolean selected;

    /**
     * Constructor.
     * @param item the route
     * @param selected the selection state
     */
    public SelectableItem(ActionSequence item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
    
    @Override
    public Object getItem() {
        // The route itself is the key; selection state does not count.
        return item;
    }
    
    @Override
    public boolean isEqualTo(ItemBase other) {
        if (other instanceof SelectableItem) {
            SelectableItem item = (SelectableItem) other;
            // Matches by route identity, whatever the selection state.
            return this.item == item.item;
        }
        return false;
    }

    @Override
    public void describeTo(StringBuilder buf) {
        buf.append("\nItem: ").append(item);
        buf.append(", selected=").append(selected);
    }
}
