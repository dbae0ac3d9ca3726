/*
 * Multi-select list editor whose value is the collection of selected items.
 * ListEditorSelectionListener commits after each finished selection change, and a new model
 * reapplies the default selection silently.
 */
package nl.gallafen.swing.editor;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

public final class ListEditor extends AbstractValueEditor
{
    private final JList list;
    private final JScrollPane scrollPane;

    @SuppressWarnings("unchecked")
    public static ListEditor ofClass(@SuppressWarnings("rawtypes")Class type)
    {
        // The default is an empty typed list, so reset clears the selection.
        return new ListEditor(ImmutableList.emptyTyped(type));
    }

    private ListEditor(Collection<?> defaultSelection)
    {
        super(defaultSelection);

        @SuppressWarnings("rawtypes")
        JList list = new JList();
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(new ListEditorSelectionListener(this));

        this.list = list;
        this.scrollPane = new JScrollPane(list);
    }

    @Override
    public JComponent getComponent()
    {
        // The scroll pane is what gets laid out, so getPreferredHeight measures the pane.
        return scrollPane;
    }

    @Override
    public JComponent getInnerComponent()
    {
        return list;
    }

    public void setVisibleRowCount(int rowCount)
    {
        list.setVisibleRowCount(rowCount);
    }

    @SuppressWarnings("unchecked")
    public void setModel(@SuppressWarnings("rawtypes")ListModel model)
    {
        // Suspended because replacing the model can change the selection, which would otherwise be
        // committed. The default selection is then reapplied and stored.
        suspend();
        list.setModel(model);
        setValue(getDefaultValue());
        resume();
    }

    protected void selectItems(Collection<?> selection)
    {
        ListSelectionModel selectionModel = list.getSelectionModel();

        // Cleared first, so a null or empty selection leaves nothing selected.
        selectionModel.clearSelection();
        if (selection == null || selection.isEmpty())
        {
            return;
        }

        ListModel<?> model = list.getModel();
        int count = model.getSize();

        for (int index = 0; index < count; index++)
        {
            Object item = model.getElementAt(index);
            // Membership uses the collection's contains. Items not in the model are ignored, and
            // equal model entries are all selected. Example: model [a, b, c] with selection {c, a}
            // selects indices 0 and 2.
            if (selection.contains(item))
            {
                selectionModel.addSelectionInterval(index, index);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Collection<?> getSelectedItems()
    {
        int[] selected = list.getSelectedIndices();
        if (selected.length == 0)
        {
            // With no selection an empty immutable list is returned.
            return ImmutableList.empty();
        }

        ListModel<?> model = list.getModel();
        List<Object> listItems = ListFactory.create(selected.length);
        // getSelectedIndices is in ascending order, so items come back in model order, in a new
        // list each call.
        for (int index : selected)
        {
            listItems.add(model.getElementAt(index));
        }

        return listItems;
    }

    @Override
    public boolean isEnabled()
    {
        return list.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return list.isVisible();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        list.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        list.setVisible(visible);
    }

    @Override
    public Object readValue()
    {
        return getSelectedItems();
    }

    @Override
    protected void applyValue(Object value)
    {
        // The value must be a Collection or null, or this cast fails.
        selectItems((Collection<?>) value);        
    }

}
