/*
 * Builds items that set a feedback element's timed state, and adds nothing while the element's
 * controller is active. One-bit feedback gets Off and On; multi-bit feedback gets step items plus
 * a shortened value list around the current value. Every item compares against the value read at
 * construction and writes through source.setState.
 */
package nl.gallafen.train.swing.menu;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.swing.icon.FeedbackStateIcon;
import nl.gallafen.util.Messages;

/**
 * Popup menu for editing a feedback element.
 * <p>
 * The menu should consist of a set of items for setting a feedback state to a certain value.
 * 
 * @see TimedState
 */
public final class FeedbackMenu
        extends MenuBase {

    	private final RailItem source;
    	/**
    	 * range and value are read once in the constructor, so the selection marks and step
    	 * targets reflect the moment the menu was built.
    	 */
    	private final FeedbackType range;
    	private final TimedState value;
    
    /**
     * Adds menu items to the given popup menu.
     * 
     * @param menu  the popup menu to add items to
     * @param item  the track element to consider
     */
    public static void populate(JPopupMenu menu, RailItem item) {
        Controller controller = item.getTrain();

        // With no controller, or one that is inactive, the items are added.
        if (controller == null || !controller.isActive()) {
            new FeedbackMenu(menu, item).addItems();
        }
    }
    
    private FeedbackMenu(JPopupMenu menu, RailItem source) {
        super(menu);

        	this.source = source;
        	this.range = source.getFeedbackType();
        	this.value = source.getTimedState();
    }
    
    private TimedState valueFor(int i) {
        // Returns the current instance for the current value; any other value gets a new state
        // from TimedState.ofValue.
        return value.getValue() == i ? value : TimedState.ofValue(i);
    }
    
    private boolean isCurrent(int i) {
        return value.getValue() == i;
    }
    
    private void selectValue(int i) {
        setValue(valueFor(i));
    }

    private void setValue(TimedState newValue) {
        source.setState(newValue);
    }

    private void addItems() {
        addSeparator();
        
        if (!range.isMultiBit()) {
            // On/Off
            addItem(TimedState.OFF, "off");
            addItem(TimedState.ON, "on");
        } else {
            int max = range.getMaxValue();
            int cur = value.getValue();
            
            // Decrease is offered only above zero and increase only below max.
            if (cur > 0) {
                addItem("feedback.value.decrease", null, (e) -> selectValue(cur - 1));
            }

            if (cur < max) {
                addItem("feedback.value.increase", null, (e) -> selectValue(cur + 1));
            }
            
            addSeparator();
            
            // Leading values, a window around the current value and the maximum
            int head = Math.min((cur < 10) ? 10 : 8, max);
            // head gives the leading run 0 to head-1: ten values when cur is below 10, eight
            // otherwise, capped by max. Example with max 31 and cur 20: 0 to 7, a separator, the
            // window 18 to 22, a separator, then 31. With cur 3: 0 to 9, an empty window because
            // lower 10 exceeds upper 5, a separator, then 31.
            int lower = Math.max(cur - 2, head);
            int upper = Math.min(cur + 2, max - 1);
            
            for (int i = 0; i < head; i++) {
                addValueItem(i);
            }
            
            // Separators appear only where values are skipped.
            if (lower > head) {
                addSeparator();
            }
            
            for (int i = lower; i <= upper; i++) {
                addValueItem(i);
            }
            
            if (upper < max - 1) {
                addSeparator();
            }
            
            // upper is capped at max - 1, so the maximum is listed once, here.
            addValueItem(max);
        }
    }
    
    private void addValueItem(int i) {
    	TimedState element = valueFor(i);
    	boolean selected = isCurrent(i);
    	
    	addItem(Messages.get("feedback.value") + " " + i, new FeedbackStateIcon(range, element), selected, (e) -> selectValue(i));
    }
    
    private void addItem(TimedState newValue, String labelSuffix) {
        // Selected when the current value matches according to hasSameValue.
        addItem(Messages.get("feedback.value." + labelSuffix), new FeedbackStateIcon(range, newValue), value.hasSameValue(newValue), (e) -> setValue(newValue));
    }
}
