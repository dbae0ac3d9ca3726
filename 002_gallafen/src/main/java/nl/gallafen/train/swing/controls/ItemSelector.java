/*
 * A device picker: a combo box of TrainDescriptor items, plus an index field whose range follows
 * the chosen item's slot count and grouping, plus an optional identify button that reports to an
 * Indenter. Choosing an item runs applyItem, which resizes the index field and switches the
 * IndexFormat that field shares. The DecoderHelper given to setItems then resolves the item and
 * index into an Identifier. Programmatic changes are wrapped in beginUpdate and endUpdate, and the
 * combo and value handlers act only while eventsEnabled() is true. Until setItems supplies a
 * DecoderHelper, getIdentifier returns NONE and setIdentifier clears the selection.
 */
package nl.gallafen.train.swing.controls;

import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.combo.DefaultingComboModel;
import nl.gallafen.swing.combo.ImmutableListModel;
import nl.gallafen.swing.list.SizedComboBox;
import nl.gallafen.swing.file.Accessory;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icons.Icons;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.swing.format.IndexFormat;
import nl.gallafen.train.swing.render.ItemNameRenderer;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class ItemSelector extends Accessory
{
    private final JComponent panel;

    private final JLabel label;

    private final SizedComboBox combo;

    private final JButton button;

    /**
     * When null, no identify button is built and indentify does nothing.
     */
    private final Indenter indenter;

    private final IndexField valueField;

    /**
     * Shared with valueField, so changing its grouping changes how the index value is displayed.
     */
    private final IndexFormat indexFormat;

    /**
     * Searched by setIdentifier and selectIdentifier; it stays empty until setItems is called.
     */
    private ImmutableList items = ImmutableList.empty();

    /**
     * While null, getIdentifier returns NONE and setIdentifier clears the selection.
     */
    private DecoderHelper ruleSet;

    /**
     * Slot count of the selected item, or 0 when there is no item or its slot is 0. It decides
     * whether the value field may be shown and whether getValueIndex returns -1.
     */
    private int itemCount;

    /**
     * The requested button state, kept apart so that the button's real visibility is this value
     * combined with the selector's own visibility.
     */
    private boolean buttonShown;

    private boolean buttonEnabled;

    /**
     * True between the start and stop of identification; selectIdentifier refuses to move the
     * selection while it is set.
     */
    private boolean identifying;

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean available;

    /**
     * Creates a new item selector.
     *
     * @param nodesKey The key for a node name.
     * @param indenter The indenter.
     */
    public ItemSelector(final String nodesKey, final Indenter indenter)
    {
        this("item.id.node", "item.id.port", nodesKey, indenter);
    }

    /**
     * Creates a new item selector.
     *
     * @param labelKey The key for the main label, or {@code null} for no label.
     * @param valueKey The key for the value label.
     * @param nodesKey The key for a node name.
     * @param indenter The indention handler, or {@code null}.
     */
    private ItemSelector(final String labelKey, final String valueKey,
            final String nodesKey, final Indenter indenter)
    {
        // Create the controls
        this.indenter = indenter;
        combo = new SizedComboBox(200, true);
        combo.setRendererHandler(new ItemNameRenderer(nodesKey));
        combo.setMaximumRowCount(32);
        // User choices run onItemChosen, which resizes the index field for the new item.
        combo.addActionListener(e -> onItemChosen());

        if (labelKey != null)
        {
            label = new JLabel();
            Localizer.setLabel(label, labelKey);
            label.setLabelFor(combo);
        }
        else
        {
            label = null;
        }

        if (this.indenter != null)
        {
            // Add an 'identify' button
            button = new JButton();
            button.setIcon(Icons.get("info", IconSize.NORMAL));
            button.setToolTipText(Localizer.getText("item.id.identify"));
            // buttonShown is still false here, so the button starts hidden until
            // setButtonShown(true).
            button.setVisible(buttonShown);
            // Both handlers receive this selector so they can call the package-private
            // indentify(boolean).
            button.addMouseListener(new IdentifyMouseHandler(this));
            button.addKeyListener(new IdentifyKeyHandler(this));

            if (label != null)
            {
                // Combine label and button
                JPanel panel = new JPanel();
                panel.setOpaque(false);
                panel.setBorder(BorderFactory.createEmptyBorder());
                panel.add(button);
                panel.add(label);
                this.panel = panel;
            }
            else
            {
                // Just use the button
                this.panel = button;
            }
        }
        else
        {
            // Without indentification button
            button = null;
            // With no label key this stays null, and getLabelComponent then returns null.
            panel = label;
        }

        // Create the value field
        indexFormat = new IndexFormat();
        valueField = new IndexField(valueKey,
                0, 128, 0, indexFormat);
        valueField.addListener((s, ov, nv) -> onValueChanged());
    }

    /**
     * Called when the selected value has changed.
     */
    private void onValueChanged()
    {
        if (eventsEnabled())
        {
            fireChanged();
        }
    }

    /**
     * Called when a device has been selected.
     */
    private void onItemChosen()
    {
        if (eventsEnabled())
        {
            // The index range is updated before fireChanged so that listeners already see a value
            // valid for the new item.
            applyItem(getSelectedItem());
            fireChanged();
        }
    }

    @Override
    public JComponent getLabelComponent()
    {
        return panel;
    }

    @Override
    public JComponent getComponent()
    {
        return combo;
    }

    public JButton getButton()
    {
        return button;
    }

    public JComponent getValueComponent()
    {
        return valueField.getLabel();
    }

    public JComponent getValueSideComponent()
    {
        return valueField.getComponent();
    }

    /**
     * Sets a different label text. This method is only supported if the
     * itemselector has been constructed with a label key.
     *
     * @param msg The text.
     */
    public void setLabelText(String msg)
    {
        if (label != null)
        {
            Localizer.setLabel(label, msg);
        }
    }

    /**
     * Empties the selection and and value fields.
     */
    public void clear()
    {
        // selectItem(null) collapses the index range to 0..0, and the value is then forced to 0.
        selectItem(null);
        setValueIndex(0);
    }

    @Override
    public boolean isEnabled()
    {
        return combo.isEnabled();
    }

    @Override
    public void setEnabled(final boolean v)
    {
        if (label != null)
        {
            label.setEnabled(v);
        }

        combo.setEnabled(v);

        if (button != null)
        {
            // The button is enabled only when the whole selector is enabled and
            // setButtonEnabled(true) was called.
            button.setEnabled(v && buttonEnabled);
        }

        valueField.setEnabled(v);
    }

    /**
     * Sets the enabled status of the item identification button.
     *
     * @param v The status.
     */
    public void setButtonEnabled(final boolean v)
    {
        buttonEnabled = v;

        if (button != null)
        {
            // isEnabled reports the combo state, so the button follows both flags whichever setter
            // runs last.
            button.setEnabled(v && isEnabled());
        }
    }

    /**
     * Sets the visibliity of the item identification button.
     *
     * @param v The status.
     */
    public void setButtonShown(final boolean v)
    {
        buttonShown = v;

        if (button != null)
        {
            button.setVisible(v && isVisible());
        }
    }

    @Override
    public boolean isVisible()
    {
        return combo.isVisible();
    }

    @Override
    public void setVisible(final boolean v)
    {
        if (label != null)
        {
            label.setVisible(v);
        }

        combo.setVisible(v);

        if (button != null)
        {
            button.setVisible(v && buttonShown);
        }

        // The value field is shown only when the selector is visible and the current item has
        // slots.
        setValueEnabled(v && itemCount > 0);
    }

    private void setValueEnabled(final boolean v)
    {
        valueField.setVisible(v);
    }

    private TrainDescriptor getSelectedItem()
    {
        return (TrainDescriptor) combo.getSelectedItem();
    }

    private void applyItem(final TrainDescriptor item)
    {
        beginUpdate();

        // No item, or an item with slot 0, collapses the index field to 0..0 and hides it.
        if (item == null || (item.getSlot() == 0))
        {
            itemCount = 0;
            valueField.setMinimum(0);
            valueField.setMaximum(0);
            valueField.setValue(0);
            applyGrouping(Grouping.NORMAL);
            setValueEnabled(false);
        }
        else
        {
            final Grouping grouping = item.getSource();
            final int number = item.getSlot();
            // This is read before itemCount changes, so it reflects the previous item's range, or
            // -1 when that item had no slots.
            final int index = getValueIndex();

            // Grouped items number their slots from 1 to n. With n = 8, an old index of 10 becomes
            // 8, and an index of 0 or -1 becomes 1.
            if (grouping.isGrouped())
            {
                valueField.setMinimum(1);
                valueField.setMaximum(number);

                if (index >= number)
                {
                    valueField.setValue(number);
                }
                else if (index < 1)
                {
                    valueField.setValue(1);
                }
            }
            else
            {
                // Ungrouped items number their slots from 0 to n-1. With n = 8 the maximum is 7,
                // so an old index of 9 becomes 7.
                final int max = number - 1;
                valueField.setMinimum(0);
                valueField.setMaximum(max);

                if (index >= max)
                {
                    valueField.setValue(max);
                }
            }

            // Updated only after the clamping above, which depended on the old count.
            itemCount = number;
            applyGrouping(grouping);
            setValueEnabled(isVisible());
        }

        // Redraws the field after its range or value changed.
        valueField.refresh();
        endUpdate();
    }

    private void applyGrouping(final Grouping grouping)
    {
        // The format is left alone when the grouping is unchanged, which avoids a second refresh.
        if (indexFormat.getGrouping() == grouping)
        {
            return;
        }

        indexFormat.setGrouping(grouping);
        valueField.refresh();
    }

    private int getValueIndex()
    {
        // -1 means there is no item with slots, and getIdentifier passes it on to the
        // DecoderHelper.
        return itemCount > 0 ? valueField.getValue() : -1;
    }

    private void selectItem(final TrainDescriptor item)
    {
        beginUpdate();
        // applyItem is called explicitly instead of relying on onItemChosen, which does nothing
        // while eventsEnabled() is false.
        combo.getModel().setSelectedItem(item);
        applyItem(item);
        endUpdate();
    }

    private void setValueIndex(final int value)
    {
        beginUpdate();
        valueField.setValue(value);
        endUpdate();
    }

    public void setItems(final ImmutableList items,
            final DecoderHelper ruleSet)
    {
        // The previous selection is kept across model replacement when it is still a
        // TrainDescriptor, with TYPE_UNKNOWN as the fallback.
        TrainDescriptor selected = TrainDescriptor.TYPE_UNKNOWN;
        Object selectedItem = combo.getSelectedItem();

        if (selectedItem instanceof TrainDescriptor)
        {
            selected = (TrainDescriptor) selectedItem;
        }

        beginUpdate();
        this.ruleSet = ruleSet;
        this.items = items;
        // The new model falls back to TYPE_UNKNOWN and starts on the remembered selection.
        DefaultingComboModel model = new DefaultingComboModel(new ImmutableListModel(
                this.items), TrainDescriptor.TYPE_UNKNOWN, selected);
        combo.setModel(model);
        endUpdate();
    }

    public Identifier getIdentifier()
    {
        TrainDescriptor item = getSelectedItem();

        if ((item != null) && (ruleSet != null))
        {
            int valueIndex = getValueIndex();
            // The DecoderHelper maps the item and its slot index to a node identifier.
            return ruleSet.getNodeAt(item, valueIndex);
        }

        return Identifier.NONE;
    }

    /**
     * @return true if an item is selected and the rule set can resolve it to a node
     */
    public boolean isValueSet()
    {
        // This does not check the index or whether the node actually resolves.
        return getSelectedItem() != null && ruleSet != null;
    }

    /**
     * @return the node of the selected item, or {@link Identifier#NONE}
     */
    public Identifier getValue()
    {
        return getIdentifier();
    }

    /**
     * @return true if the source of the items reports itself available
     */
    public boolean isAvailable()
    {
        return available;
    }

    /**
     * Sets whether the source of the items reports itself available.
     *
     * @param v The status.
     */
    public void setAvailable(final boolean v)
    {
        available = v;
    }

    public HardwareType getBlockType()
    {
        TrainDescriptor item = getSelectedItem();
        // Reports UNKNOWN when nothing is selected.
        return (item != null) ? item.getType() : HardwareType.UNKNOWN;
    }

    public void setIdentifier(final Identifier id)
    {
        // An invalid identifier, or no DecoderHelper yet, clears both the item and the index.
        if (!id.isValid() || ruleSet == null)
        {
            selectItem(null);
            setValueIndex(0);
        }
        else
        {
            // Takes the first item whose node set, according to the DecoderHelper, contains the
            // identifier.
            final TrainDescriptor found = (TrainDescriptor) items.find(
                    (Predicate<TrainDescriptor>) (i) -> ruleSet.containsNode(i, id));

            if (found != null)
            {
                // The index is computed first. selectItem then sets the new range, and the index
                // is written afterwards without further clamping here.
                final int n = ruleSet.getIndex(id);
                selectItem(found);
                setValueIndex(n);
            }
            else
            {
                String name = ruleSet.nodeName(id);
                // An identifier that matches no listed item is shown as a placeholder descriptor
                // named by the DecoderHelper; the placeholder is not added to items.
                selectItem(new TrainDescriptor(HardwareType.UNKNOWN, id, name, ""));
                setValueIndex(0);
            }
        }
    }

    public boolean selectIdentifier(final Identifier id)
    {
        // The selection does not move while identification is in progress.
        if (identifying)
        {
            return false;
        }

        final TrainDescriptor current = getSelectedItem();

        // Returns true for an item that is already selected, without firing a change.
        if (current != null && current.getAddress().equalsId(id))
        {
            return true;
        }

        // Matches on the item's address, unlike setIdentifier, which asks the DecoderHelper.
        final TrainDescriptor found = (TrainDescriptor) items.find(
                (Predicate<TrainDescriptor>) (i) -> i.getAddress().equalsId(id));

        if (found != null)
        {
            selectItem(found);
            // fireChanged is called directly because selectItem does not call it.
            fireChanged();
            return true;
        }
        else
        {
            return false;
        }
    }

    final void indentify(final boolean on)
    {
        if (indenter != null)
        {
            // The identifier is computed on each call, so the stop report names the item selected
            // at that moment.
            Identifier id = getIdentifier();
            indenter.indentify(id, on);
            identifying = on;
        }
    }
}
