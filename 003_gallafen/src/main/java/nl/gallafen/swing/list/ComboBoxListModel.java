/*
 * Wraps any ListModel as a combo box model, optionally placing a placeholder value in front of the
 * source rows, and keeps its own selected item. It listens to the source and re-fires each source
 * event, shifting the indices by one when a placeholder is present, so views see positions in the
 * combined list. Selection changes, and changes to the row that holds the selected object, are
 * signalled with an extra contentsChanged over -1..-1.
 */
package nl.gallafen.swing.list;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class ComboBoxListModel extends AbstractListModel implements ComboBoxModel, ListDataListener {

    private static final long serialVersionUID = -3053899382013387025L;

    private final ListModel source;
    private final Object placeholder;

    private Object selected;

    public ComboBoxListModel(final ListModel model) {
        this(model, null, null);
    }

    public ComboBoxListModel(final ListModel model, final Object placeholderValue) {
        // The placeholder also starts out as the selection.
        this(model, placeholderValue, placeholderValue);
    }

    public ComboBoxListModel(
            final ListModel source,
            final Object placeholder,
            final Object selected) {

        this.source = source;
        // Registers this model as a listener of the source, so the source holds a reference to it.
        this.source.addListDataListener(this);
        this.placeholder = placeholder;
        this.selected = selected;
    }

    public ListModel getSource() {
        return source;
    }

    public Object getPlaceholder() {
        return placeholder;
    }

    @Override
    public int getSize() {
        final int size = source.getSize();
        // Example: 3 source rows plus a placeholder give 4.
        return placeholder != null ? size + 1 : size;
    }

    @Override
    public Object getElementAt(int index) {
        if (placeholder == null) {
            return source.getElementAt(index);
        } else {
            // Index 0 is the placeholder, and index 2 maps to source row 1.
            return index > 0 ? source.getElementAt(index - 1) : placeholder;
        }
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }

    @Override
    public void setSelectedItem(final Object item) {
        // Compares by identity, so an equal but distinct object still counts as a change and fires
        // an event.
        if (selected != item) {
            selected = item;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public void contentsChanged(ListDataEvent event) {
        int index0 = event.getIndex0();
        int index1 = event.getIndex1();

        // Negative indices are left alone, so a -1 range passes through unshifted.
        if (placeholder != null) {
            if (index0 >= 0) {
                index0++;
            }
            if (index1 >= 0) {
                index1++;
            }
        }
        // When exactly one row changed and it holds the selected object, an extra -1..-1 event is
        // fired first. With a placeholder, a source change at row 2 becomes row 3, and it fires
        // twice if row 3 is selected.
        if (index0 >= 0 && index0 == index1 &&
                index0 < getSize() && getElementAt(index0) == selected) {

            fireContentsChanged(event.getSource(), -1, -1);
        }
        fireContentsChanged(event.getSource(), index0, index1);
    }

    @Override
    public void intervalAdded(ListDataEvent event) {
        int index0 = event.getIndex0();
        int index1 = event.getIndex1();

        // Uses the same shift as contentsChanged; the three handlers must stay in step.
        if (placeholder != null) {
            if (index0 >= 0) {
                index0++;
            }
            if (index1 >= 0) {
                index1++;
            }
        }
        // The event source is passed on from the source's event, not replaced by this model.
        fireIntervalAdded(event.getSource(), index0, index1);
    }

    @Override
    public void intervalRemoved(ListDataEvent event) {
        int index0 = event.getIndex0();
        int index1 = event.getIndex1();

        if (placeholder != null) {
            if (index0 >= 0) {
                index0++;
            }
            if (index1 >= 0) {
                index1++;
            }
        }
        fireIntervalRemoved(event.getSource(), index0, index1);
    }
}
