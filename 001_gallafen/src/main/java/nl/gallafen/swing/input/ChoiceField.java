/*
 * Wraps a combo box and an optional localized label as one field. The items live in a ListModel
 * kept in model; setModel wraps it, together with nullValue, in the model the combo shows, so the
 * item lookups read the plain list while selection goes through the combo. A non-null nullValue
 * stands for an empty selection: setSelected maps null to it and getSelected maps it back to null.
 * The combo is enabled only when both enabled and allowed are true, and each combo action event
 * reaches change listeners through ChoiceListener.
 */
package nl.gallafen.swing.input;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.function.Predicate;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.list.SizedComboBox;
import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.swing.list.render.ListCellRendererAdapter;
import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.ImmutableList;

/**
 * Field that displays a selection of items. This field supports the following features:
 * <ul>
 * <li>Optional <tt>null</tt> value.</li>
 * </ul>
 */
public class ChoiceField extends AbstractField
{
    /**
     * Default maximum number of rows the combo's popup shows at once.
     */
    public static final int DEFAULT_ROWS = 16;

    private final JLabel label;
    private final SizedComboBox combo;
    /**
     * Entry that represents no selection, compared by identity; null means the field has no such
     * entry.
     */
    private final Object nullValue;
    private ListModel model;
    /**
     * Enabled state asked for by setEnabled, kept apart from allowed; the combo itself is enabled
     * only when both hold.
     */
    private boolean enabled;
    private boolean allowed;

    public ChoiceField(String lab)
    {
        this(lab, null);
    }

    public ChoiceField(String lab, Object nullValue)
    {
        this(lab, DEFAULT_ROWS, nullValue);
    }

    public ChoiceField(String lab, int rows, Object nullValue)
    {
        this(lab, rows, nullValue, true);
    }

    protected ChoiceField(String lab, int rows, Object nullValue, boolean keySelectable)
    {
        this(lab, rows, nullValue, new SizedComboBox(200, keySelectable));
    }

    protected ChoiceField(String lab, int rows, Object nullValue, SizedComboBox combo)
    {
        this.nullValue = nullValue;
        this.combo = combo;
        this.combo.setMaximumRowCount(rows);
        // Every action of the combo goes through ChoiceListener, which fires a change only when
        // shouldNotify allows it.
        this.combo.addActionListener(new ChoiceListener(this));

        // Starts from the combo's own state, so a first setEnabled call with that same value does
        // nothing.
        enabled = this.combo.isEnabled();
        allowed = true;

        if (lab != null)
        {
            label = new JLabel();
            Localizer.setLabel(label, lab);
            // Names the combo as the label's target, so the label's mnemonic moves focus to the
            // combo.
            label.setLabelFor(combo);
        }
        else
        {
            label = null;
        }
    }

    public boolean hasNullValue()
    {
        return nullValue != null;
    }

    public void setItemRenderer(Renderer r)
    {
        combo.setRendererHandler(r);
    }

    public void setItemRenderer(CellRenderer r)
    {
        combo.setRenderer(new ListCellRendererAdapter(r));
    }

    public void setRenderer(CellRenderer r)
    {
        setItemRenderer(r);
    }

    public void setFont(Font f)
    {
        if (label != null)
        {
            label.setFont(f);
        }
        combo.setFont(f);
    }

    public final JLabel getLabel()
    {
        return label;
    }

    public final SizedComboBox getCombo()
    {
        return combo;
    }

    private ListModel getModel()
    {
        return model;
    }

    public final void setModel(ListModel listModel)
    {
        model = listModel;
        // The combo gets a wrapper of the list and nullValue, while model keeps the plain list
        // that the lookups below read.
        combo.setModel(new nl.gallafen.swing.list.ComboBoxListModel(listModel, nullValue));
    }

    public final boolean contains(Object o)
    {
        return indexOf(o) >= 0;
    }

    public final Object getFirstItem()
    {
        // Null both when the list is empty and when there is no model.
        return getItemCount() == 0 ? null : getItem(0);
    }

    public final int getItemCount()
    {
        ListModel m = getModel();
        return m != null ? m.getSize() : 0;
    }

    public final Object getItem(int index)
    {
        ListModel m = getModel();
        return m != null ? m.getElementAt(index) : null;
    }

    public final int indexOf(Object o)
    {
        ListModel m = getModel();

        // A null model counts as empty, so the loop runs zero times and -1 comes back; elements
        // are compared with equals and the first match wins.
        for (int i = 0, n = m != null ? m.getSize() : 0; i < n; i++)
        {
            if (m.getElementAt(i).equals(o))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like indexOf but with a test; findItem below returns the item itself, or null when none
     * passes.
     */
    public final int indexOfMatch(Predicate o)
    {
        ListModel m = getModel();

        for (int i = 0, n = m != null ? m.getSize() : 0; i < n; i++)
        {
            if (o.test(m.getElementAt(i)))
            {
                return i;
            }
        }
        return -1;
    }

    public final Object findItem(Predicate test)
    {
        ListModel m = getModel();

        for (int i = 0, n = m != null ? m.getSize() : 0; i < n; i++)
        {
            Object o = m.getElementAt(i);
            if (test.test(o))
            {
                return o;
            }
        }
        return null;
    }

    public final ImmutableList toList()
    {
        ListModel m = getModel();
        // With no model the size is 0, so the lambda reading m is never called.
        return ImmutableList.generate(m != null ? m.getSize() : 0, i -> m.getElementAt(i));
    }

    public void clearItems()
    {
        // Selection is cleared after the new empty model is set, so with a nullValue that entry is
        // chosen.
        beginUpdate();
        setModel(new ItemListModel());
        setSelected(null);
        endUpdate();
    }

    public void setItems(Collection objects, int index)
    {
        beginUpdate();
        setModel(new ItemListModel(objects));
        selectIndex(index);
        endUpdate();
    }

    public void setItems(Collection items, Object selected)
    {
        beginUpdate();
        setModel(new ItemListModel(items));
        // A given selection is passed to the combo's model without checking that it is among the
        // items; with none, the combo's first entry is chosen if there is one.
        if (selected != null)
        {
            combo.getModel().setSelectedItem(selected);
        }
        else if (combo.getItemCount() > 0)
        {
            combo.setSelectedIndex(0);
        }
        endUpdate();
    }

    /**
     * Keeps of the items only those that are in the given set, in their order, and selects the one
     * at the index. A field without items yet takes the set as its items.
     */
    public void restrictTo(Collection allowed, int index)
    {
        final java.util.List kept = new java.util.ArrayList();
        final int count = getItemCount();
        if (count == 0)
        {
            kept.addAll(allowed);
        }
        for (int i = 0; i < count; i++)
        {
            final Object item = getItem(i);
            if (allowed.contains(item))
            {
                kept.add(item);
            }
        }
        // Example: items A, B, C with allowed {C, A} keep A, C in that order; the index then
        // counts among the kept items.
        setItems(kept, index);
    }

    @SafeVarargs
    public final void setItems(Object... objects)
    {
        // Selects the first item through the array overload.
        setItems(objects, 0);
    }

    public void setItems(Object[] objects, Object selected)
    {
        beginUpdate();
        setModel(new ItemListModel(objects));
        if (selected != null)
        {
            combo.getModel().setSelectedItem(selected);
        }
        else if (combo.getItemCount() > 0)
        {
            combo.setSelectedIndex(0);
        }
        endUpdate();
    }

    public void setItems(Object[] objects, int index)
    {
        beginUpdate();
        setModel(new ItemListModel(objects));
        selectIndex(index);
        endUpdate();
    }

    public void selectIndex(int i)
    {
        if (hasNullValue())
        {
            // With a nullValue the index is shifted up by one, so index 0 given here selects combo
            // entry 1.
            i++;
        }
        beginUpdate();
        // An index at or beyond the combo's count leaves the selection unchanged.
        if (i < combo.getItemCount())
        {
            combo.setSelectedIndex(i);
        }
        endUpdate();
    }

    public Object getSelected()
    {
        Object o = combo.getSelectedItem();
        // Identity test against nullValue, so the empty entry reads as null; when nullValue is
        // null the combo's item comes back as is.
        return o != nullValue ? o : null;
    }

    public void setSelected(Object selected)
    {
        beginUpdate();
        // Null becomes nullValue, so with a nullValue the empty entry is selected; without one the
        // combo's selection is set to null.
        combo.getModel().setSelectedItem(selected != null ? selected : nullValue);
        endUpdate();
    }

    public void clearSelection()
    {
        setSelected(null);
    }

    public Object getSelection()
    {
        return getSelected();
    }

    public void setSelection(Object selected)
    {
        setSelected(selected);
    }

    public void select(Object selected)
    {
        setSelected(selected);
    }

    public void addListener(ChangeListener listener)
    {
        addChangeListener(listener);
    }

    /**
     * Adds a listener told when an entry is picked in the combo.
     */
    public void addActionListener(ActionListener listener)
    {
        combo.addActionListener(listener);
    }

    public JComponent getControl()
    {
        return getInputComponent();
    }

    public void setEditable(boolean editable)
    {
        if (label != null)
        {
            // The editable flag is not stored: a later setEnabled or setAllowed call that changes
            // state sets the combo from enabled and allowed alone.
            label.setEnabled(editable && enabled);
        }
        combo.setEnabled(editable && enabled && allowed);
    }

    /**
     * An editor of a table cell that chooses from the same items, shown the same way.
     */
    public TableCellEditor getCellEditor()
    {
        // A fresh combo filled with a snapshot of the list items, without the nullValue entry;
        // later item changes do not reach it.
        final JComboBox box = new JComboBox();
        for (int i = 0; i < getItemCount(); i++)
        {
            box.addItem(getItem(i));
        }
        box.setRenderer(combo.getRenderer());
        box.setFont(combo.getFont());
        return new DefaultCellEditor(box);
    }

    /**
     * @return the height a table row needs to show the cell editor
     */
    public int getPreferredRowHeight()
    {
        return combo.getPreferredSize().height;
    }

    public void showPopup()
    {
        combo.showPopup();
        combo.requestFocus();
    }

    public void showPopupIfShowing()
    {
        // Shows the popup only when the combo is on screen, and leaves focus as it is.
        if (combo.isShowing())
        {
            combo.showPopup();
        }
    }

    @Override
    public boolean isEnabled()
    {
        return combo.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return combo.isVisible();
    }

    @Override
    public void setEnabled(boolean enable)
    {
        // Acts only on a change; the label follows the flag, while the combo also needs allowed.
        if (enabled != enable)
        {
            enabled = enable;
            if (label != null)
            {
                label.setEnabled(enable);
            }
            combo.setEnabled(enable && allowed);
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (label != null)
        {
            label.setVisible(visible);
        }
        combo.setVisible(visible);
    }

    /**
     * Shows the field only where its value applies.
     */
    public void setAvailable(boolean available)
    {
        setVisible(available);
    }

    public void setAllowed(boolean permission)
    {
        // Permission affects only the combo, never the label, and only when it changes.
        if (allowed != permission)
        {
            allowed = permission;
            combo.setEnabled(enabled && permission);
        }
    }

    public void setLabelText(String text)
    {
        if (label != null)
        {
            label.setText(text);
        }
    }

    public nl.gallafen.swing.cell.ComboBoxCellEditor getBinding()
    {
        return new nl.gallafen.swing.cell.ComboBoxCellEditor(combo, nullValue);
    }

    public int getPreferredHeight()
    {
        return combo.getPreferredSize().height;
    }

    public void refresh()
    {
        // Only an ItemListModel is refreshed; other models are left alone.
        if (model instanceof ItemListModel)
        {
            ((ItemListModel)model).refreshAll();
        }
    }

    /**
     * Validates the parent's layout after the items changed, so a new width of the combo reaches
     * the surrounding layout; without a parent the combo itself is validated.
     */
    public void updateView()
    {
        final Container parent = combo.getParent();
        if (parent != null)
        {
            parent.validate();
        }
        else
        {
            combo.validate();
        }
    }

    public void addPopupListener(PopupMenuListener l)
    {
        combo.addPopupMenuListener(l);
    }

    @Override
    public JComponent getInputComponent()
    {
        return getCombo();
    }

    @Override
    public JComponent getLabelComponent()
    {
        return getLabel();
    }
}
