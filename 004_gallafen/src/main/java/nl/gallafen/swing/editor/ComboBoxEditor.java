/*
 * Single-choice editor on a JComboBox whose value is the selected item. Action events commit
 * through ComboBoxActionListener. Items can be added silently or made the new default, and a value
 * can be selected by comparison without any notice.
 */
package nl.gallafen.swing.editor;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import nl.gallafen.common.Preconditions;
import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.list.render.ListCellRendererAdapter;

public class ComboBoxEditor extends AbstractValueEditor
{
    protected final JComboBox comboBox;

    public ComboBoxEditor()
    {
        // An empty model with a null default, so nothing is selected until items are added.
        this(new DefaultComboBoxModel(), null);
    }
    
    @SuppressWarnings("unchecked")
    public ComboBoxEditor(ComboBoxModel model, Object defaultSelection)
    {
        super(defaultSelection);
        // Checked after super, which must run first, so the default is already stored when a null
        // model throws here.
        Preconditions.checkNotNull("model", model);

        JComboBox comboBox = new JComboBox(model);
        comboBox.addFocusListener(focusListener);
        comboBox.addActionListener(new ComboBoxActionListener(this));

        this.comboBox = comboBox;
        
        // Applied silently, after the listener exists, so the component shows the default without
        // a notice.
        setValue(defaultSelection);
    }

    @Override
    public JComponent getComponent()
    {
        return comboBox;
    }

    @SuppressWarnings("unchecked")
    public void addItem(Object item)
    {
        Preconditions.checkNotNull("item", item);

        // Added while suspended, so an automatic selection of the first item is not committed.
        suspend();
        comboBox.addItem(item);
        resume();
        
        // Selects the item silently once the default arrives. Example: default "B"; adding "A"
        // auto-selects "A" uncommitted, so the stored value stays "B"; adding "B" then selects it.
        if (item.equals(getDefaultValue()))
        {
            setValue(item);
        }
    }
    
    @SuppressWarnings("unchecked")
    public void addAndSelect(Object item)
    {
        Preconditions.checkNotNull("item", item);

        // Not suspended, unlike addItem, so an automatic selection here goes through the action
        // listener.
        comboBox.addItem(item);
        // Makes the item the default and selects it silently.
        setDefaultValue(item);
    }

    @SuppressWarnings("rawtypes")
    public ComboBoxModel getModel()
    {
        return comboBox.getModel();
    }

    @SuppressWarnings("unchecked")
    public void setModel(@SuppressWarnings("rawtypes")ComboBoxModel model)
    {
        // Only the model is replaced; the stored current value is left as it was.
        comboBox.setModel(model);
    }

    public void setMaximumRowCount(int count)
    {
        comboBox.setMaximumRowCount(count);
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setRenderer(CellRenderer renderer)
    {
        Preconditions.checkNotNull("renderer", renderer);

        comboBox.setRenderer(new ListCellRendererAdapter(renderer));
    }

    @Override
    protected void applyValue(Object value)
    {
        comboBox.setSelectedItem(value);
    }

    @Override
    protected Object readValue()
    {
        return comboBox.getSelectedItem();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void selectComparable(Comparable value)
    {
        Preconditions.checkNotNull("comparable", value);

        ComboBoxModel model = comboBox.getModel();
        int count = model.getSize();

        int selectedIndex = 0;
        // Linear search for the first element that compares equal. Example: model [1, 5, 9] and
        // value 5 give index 1, while value 7 matches nothing and falls back to index 0.
        for (int index = 0; index < count; index++)
        {
            if (value.compareTo(model.getElementAt(index)) == 0)
            {
                selectedIndex = index;
                break;
            }
        }
        
        // No need to update
        suspend();
        comboBox.setSelectedIndex(selectedIndex);
        resume();
    }

    @Override
    public boolean isEnabled()
    {
        return comboBox.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return comboBox.isVisible();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        comboBox.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        comboBox.setVisible(visible);
    }
}
