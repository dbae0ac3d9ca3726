package nl.gallafen.swing.input;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.EnumSet;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.util.ImmutableList;

/**
 * This widget shows a selection of items as checkboxes, each checkbox based on an enumeration.
 */
public class EnumSelectionBox extends LabeledPanel
{
    private final Class enumClass;
    private final ImmutableList<EnumItem> items;

    @SafeVarargs
    public static final EnumSelectionBox create(String label, Enum... items)
    {
        return new EnumSelectionBox(label, items);
    }

    /**
     * At least one item is needed; an empty array throws at items[0]. All items must share one
     * enum class.
     */
    @SafeVarargs
    protected EnumSelectionBox(String label, Enum... items)
    {
        super(label, new FlowLayout(FlowLayout.LEFT));
        // getDeclaringClass gives the enum type even for constants with bodies, as EnumSet needs.
        enumClass = items[0].getDeclaringClass();
        this.items = ImmutableList.mapArray(items, i -> new EnumItem(i, labelOf(i)));
        this.items.forEach(i -> 
        {
            CheckBox cb = i.getCheckBox();
            panel.add(cb);
            // Listener events are forwarded only outside update brackets, so bulk changes fire
            // nothing.
            cb.addItemListener(this::onItemChanged);
        });
    }

    private void onItemChanged(ItemEvent e)
    {
        if (shouldNotify())
        {
            fireChanged();
        }
    }

    /**
     * Override to supply display text; by default toString is used.
     */
    protected String labelOf(Enum value)
    {
        return value.toString();
    }

    /**
     * Shows only the checkboxes whose enumeration value is in the given collection.
     *
     * @param selection Collection of enumeration values that specifies which checkboxes should be part of this
     *            component.
     */
    public final void setSelection(Collection selection)
    {
        beginUpdate();
        // Hidden boxes keep their selected state, but getSelection still reports them if they are
        // enabled.
        panel.removeAll();

        for (EnumItem item : items)
        {
            if (selection.contains(item.getValue()))
            {
                panel.add(item.getCheckBox());
            }
        }
        // revalidate is needed after adding or removing children so the layout refreshes.
        revalidate();
        endUpdate();
    }

    /**
     * @return True if the given enum value is selected.
     */
    public final boolean isSelected(Enum enumValue)
    {
        // Compares identity, which is valid for enum constants; an absent value gives false.
        return items.anyMatch(item -> item.getValue() == enumValue && item.getCheckBox().isSelected());
    }

    /**
     * @return The collection of all item values whose corresponding checkbox in this component is enabled and
     *         selected.
     */
    public final EnumSet getSelection()
    {
        // Disabled boxes are left out even when checked.
        EnumSet enabledItems = EnumSet.noneOf(enumClass);
        items.forEach(i -> 
        {
            CheckBox checkBox = i.getCheckBox();
            if (checkBox.isEnabled() && checkBox.isSelected())
            {
                enabledItems.add(i.getValue());
            }
        });
        return enabledItems;
    }

    /**
     * Selects all the checkboxes in this component whose enum corresponds to the given collection.
     *
     * @param enumValues Collection of enumeration values.
     */
    public final void setSelected(Collection enumValues)
    {
        beginUpdate();
        items.forEach(i -> i.getCheckBox().setSelected(enumValues.contains(i.getValue())));
        endUpdate();
    }

    /**
     * Enables the checkboxes of this component whose associated enum is one of the given values and disables the
     * others.
     * 
     * @param enumValues Collection of enumeration values whose checkboxes are enabled.
     */
    public final void setEnabledItems(Collection enumValues)
    {
        beginUpdate();
        items.forEach(i -> i.getCheckBox().setEnabled(enumValues.contains(i.getValue())));
        endUpdate();
    }

    /**
     * Makes the checkbox whose associated value is given available to the user if enabled equals <code>true</code>;
     * otherwise the checkbox will be disabled.
     *
     * @param value The enum value whose checkbox is enabled or disabled.
     * @param enabled Flag if the checkbox must be enabled.
     */
    public final void setEnabledFor(Enum value, boolean enabled)
    {
        beginUpdate();
        items.forEach(item -> 
        {
            if (item.getValue() == value)
            {
                item.getCheckBox().setEnabled(enabled);
            }
        });
        endUpdate();
    }

    /**
     * Sets every box, overriding earlier per-item enabling from setEnabledItems or setEnabledFor.
     */
    @Override
    public final void setEnabled(boolean flag)
    {
        items.forEach(item -> item.getCheckBox().setEnabled(flag));
        super.setEnabled(flag);
    }
}
