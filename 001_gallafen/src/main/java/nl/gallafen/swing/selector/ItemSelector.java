/*
 * Shows one item at a time from a list of SelectorItems, with a ChoiceField holding each item's
 * choice value as the selection model. Items are added first; then updateModel copies their
 * choices into the model in the same order, so model indexes match item indexes, and selects the
 * first item. A model change comes back through SelectionListener to onSelectionChanged. That
 * swaps the selected item's component into the content panel and tells the single change listener.
 */
package nl.gallafen.swing.selector;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.util.CircularArrayDeque;

public final class ItemSelector extends FormPanel implements Iterable {

    public static ItemSelector createDefault() {
        return createNamed(null);
    }

    public static ItemSelector createWithCapacity(int capacity) {
        return createNamedWithCapacity(null, capacity);
    }

    public static ItemSelector createNamed(String name) {
        // The default capacity of 16 goes to the ChoiceField, not to the item list.
        return createNamedWithCapacity(name, 16);
    }

    public static ItemSelector createNamedWithCapacity(String name, int capacity) {
        return new ItemSelector(name, capacity);
    }

    /**
     * One event object is reused for every notification; only one change listener is kept, and
     * setting another replaces it.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);
    private final ChoiceField selectionModel;
    private final CircularArrayDeque items;
    private SelectorItem selectedItem;
    private ChangeListener changeListener;

    private ItemSelector(String name, int capacity) {
        super(new BorderLayout());
        this.selectionModel = new ChoiceField(name, capacity, null);
        this.selectionModel.addChangeListener(new SelectionListener(this));
        this.items = CircularArrayDeque.create();
    }

    private void fireStateChanged() {
        ChangeListener cl = this.changeListener;
        if (cl != null) {
            cl.stateChanged(this.changeEvent);
        }
    }

    public ChoiceField getSelectionModel() {
        return this.selectionModel;
    }

    @SuppressWarnings("unchecked")
    public void addItem(SelectorItem item) {
        this.items.add(item);
    }

    public void updateModel() {
        CircularArrayDeque copy = CircularArrayDeque.withCapacity(this.items.size());

        for (SelectorItem s : (Iterable<SelectorItem>) this.items) {
            copy.add(s.getChoice());
        }
        this.selectionModel.setItems(copy, null);

        // Selects the first item; with no items nothing is selected.
        selectIndex(this.items.size() == 0 ? -1 : 0);
    }

    /**
     * Compares choices by identity, not by equals, and returns -1 when no item holds that exact
     * object.
     */
    private int indexOfValue(Object value) {
        int i = 0;
        for (SelectorItem s : (Iterable<SelectorItem>) this.items) {
            if (s.getChoice() == value) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    void onSelectionChanged() {
        Object selected = this.selectionModel.getSelected();
        if (selected != null) {
            // Relies on the model order matching the item list, as updateModel built it; the
            // listener hears only of a selection that is non-null and found.
            int index = this.selectionModel.indexOf(selected);
            if (index >= 0) {
                selectIndex(index);
                fireStateChanged();
            }
        }
    }

    void selectIndex(int selIndex) {

        SelectorItem selItem = (selIndex < 0) ? null : (SelectorItem) this.items.get(selIndex);

        // Selecting the item already shown, or null when nothing is shown, changes nothing and
        // skips refresh.
        if (this.selectedItem != selItem) {
            this.detachSelected();

            this.selectedItem = selItem;
            if (this.selectedItem != null) {
                this.getContentPanel().add(this.selectedItem.getComponent());
            }
            this.refresh();
        }
    }

    private void detachSelected() {
        if (this.selectedItem != null) {
            this.getContentPanel().remove(this.selectedItem.getComponent());
            this.selectedItem = null;
        }
    }

    /**
     * Only the item list and the shown component are reset; the selection model keeps its old
     * choices until updateModel runs again.
     */
    public final void clear() {
        this.items.clear();
        this.detachSelected();
    }

    public Object getSelectedValue() {
        return this.selectionModel.getSelected();
    }

    public void selectValue(Object value) {
        int index = this.indexOfValue(value);
        // A value not held by any item still goes to the model, but index -1 leaves no item shown.
        this.selectionModel.setSelected(value);
        selectIndex(index);
    }

    public SelectorItem getSelectedItem() {
        return this.selectedItem;
    }

    public void selectItem(SelectorItem item) {
        // A null item removes the shown component without touching the selection model; an item
        // not in the list is ignored.
        if (item == null) {
            this.detachSelected();
        } else {
            int index = this.items.indexOf(item);
            if (index >= 0) {
                this.selectionModel.setSelected(item.getChoice());
                selectIndex(index);
            }
        }
    }

    public void setActive(boolean active) {
        this.setFieldsEnabled(active);
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }

    @Override
    public void forEach(Consumer consumer) {
        this.items.forEach(consumer);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
