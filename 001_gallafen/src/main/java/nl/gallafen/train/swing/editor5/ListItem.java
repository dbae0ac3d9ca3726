package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.events.SpeedTracker;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Element2;

/**
 * Item of the item table.
 */
abstract class ListItem extends SpeedTracker implements Comparable, SelectionHolder {

	/**
	 * Owner of this item.
	 */
	final ItemTablePanel3 owner;
	
    /**
     * The held item.
     */
    private final Element2 lane;
    /**
     * The index position holder. 
     */
    private int index = -1;

    /**
     * Constructs a new item without an index; the tracker gates by the interval's time and
     * position as they are now.
     */
    public ListItem(ItemTablePanel3 owner, Element2 lane, TimeInterval interval) {
    	super(new SpeedSample(interval.getTime(), interval.getPosition()));
        this.owner = owner;
        this.lane = lane;
    }

    /**
     * @see SelectionHolder#getItem()
     */
    @Override
	public final Element2 getItem() {
        return this.lane;
    }
    
    /**
     * @see SelectionHolder#getIndex()
     */
    @Override
    public final int getIndex() {
        return this.index;
    }

    /**
     * @see SelectionHolder#setIndex(int)
     */
    @Override
    public final void setIndex(int value) {
        this.index = value;
    }
    

    /**
     * Refreshes the index set.
     */
    protected final void refresh() {
    	// The owner is notified later on the Swing event thread. This lets refresh be called from
    	// any thread.
    	SwingUtil.invokeLater(this::notifyOwner);
    }

    /**
     * Notifies the owner to refresh the row of this item.
     */
    private void notifyOwner() {
        // The index is read when the notification runs. An item without a row, or one that was
        // unplaced in the meantime, is skipped.
        if(this.index >= 0) {
        	this.owner.fireRowUpdated(this.index);
        }
    }
    
    /**
     * Compares this item to another item. Returns a 
     * value equal to zero if both have no item, or 
     * a value based on the natural order of the names.
     */
    public final int compareLanes(ListItem other) {
        // Get model
        Element2 item = this.getItem();
        Element2 catItem = other.getItem();
        // Validate model
        if(item == null) {
            // Line up, first on null, undefined 
            return catItem == null ? 0 : -1;
        } else if(catItem == null) {
            // Always line up last on undefined values
            return +1;
        } else {
            // Compare by names
            return item.getName().compareTo(catItem.getName());
        }
    }
    
    /**
     * Returns the string of this item.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Item");
        builder.append(" name=").append(this.lane == null ? null : this.lane.getName());
        return builder.toString();
    }

	/**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {
        // Comparing with something that is not a ListItem throws ClassCastException.
        return this.compareLanes((ListItem) o);
    }

}
