package nl.gallafen.swing.choice;

import java.awt.Font;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.cell.ComboBoxCellEditor;
import nl.gallafen.swing.combo.NullableListModel;
import nl.gallafen.swing.combo.SelectBox;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.label2.LabelRenderer;

/**
 * Handles the core operations of any dropdown.
 */
public abstract class ComboBase extends ObservableControl
	{
	/**
	 * The default maximum row count.
	 */
	public static final int defaultRowCount = 15;

	private final JLabel label;

	private final SelectBox combo;

	private final Object nullValue;

	/**
	 * The enabled state is split: enabledFlag is the form-level request and ownEnabled is this
	 * control's own veto. The combo is enabled only when both are true.
	 */
	private boolean enabledFlag;

	private boolean ownEnabled;

	/**
	 * Ctor.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param nullValue the value to select when the stored value is {@code null}
	 */
	protected ComboBase(final String labelKey, final Object nullValue)
		{ this(labelKey, defaultRowCount, nullValue); }

	protected ComboBase(final String labelKey, final int rowCount,
		final Object nullValue)
		{ this(labelKey, rowCount, nullValue, true); }

	protected ComboBase(final String labelKey, final int rowCount,
		final Object nullValue, final boolean editable)
		{
		this.nullValue = nullValue;

		// The combo is made with a width hint of 200.
		combo = new SelectBox(200, editable);
		combo.setMaximumRowCount(rowCount);
		combo.addActionListener(new ComboBaseListener(this));
		enabledFlag = combo.isEnabled();
		ownEnabled = true;

		if(labelKey != null)
			{
			label = new JLabel();
			Localizer.applyTo(label, labelKey);
			label.setLabelFor(combo);
			}
		else
			{ label = null; }
		}

	/**
	 * Sets a non-default list cell renderer.
	 *
	 * @param cellRenderer the desired cell renderer
	 */
	protected void setRenderer(final LabelRenderer cellRenderer)
		{ combo.setLabelRenderer(cellRenderer); }

	/**
	 * Sets the font of the label and the combo box.
	 *
	 * @param font the given font
	 */
	public void setFont(final Font font)
		{
		if(label != null)
			{ label.setFont(font); }

		combo.setFont(font);
		}

	/**
	 * Obtains the component's label.
	 *
	 * @return the label
	 */
	public JLabel getLabel2()
		{ return label; }

	public SelectBox getCombo()
		{ return combo; }

	/**
	 * Sets the data model.
	 *
	 * @param model the given model
	 */
	public void setModel(final ListModel model)
		{ combo.setModel(new NullableListModel(model, nullValue)); }

	public int getItemCount()
		{ return combo.getItemCount(); }

	/**
	 * Finds the first item that the predicate accepts.
	 *
	 * @param predicate the test for the items
	 * @return the first matching item, or {@code null} when none matches
	 */
	public Object findOption(final Predicate predicate)
		{
		final int count = combo.getItemCount();

		for(int i = 0; i < count; i++)
			{
			final Object item = combo.getItemAt(i);

			if(item != nullValue && predicate.test(item))
				{ return item; }
			}

		return null;
		}

	public List getItems()
		{
		final int count = combo.getItemCount();
		final List items = ListFactory.withCapacity(count);

		for(int i = 0; i < count; i++)
			{ items.add(combo.getItemAt(i)); }

		return items;
		}

	/**
	 * Sets the items to be the objects in a collection.
	 * <p/>
	 * Selects the element at a given location.
	 *
	 * @param items the collection of value objects
	 * @param index the index to select; ignored if beyond the last item
	 */
	public void setItemsSelectingIndex(final Collection items, final int index)
		{
		suspend();
		// Repopulating can fire selection actions, so listeners are suspended around it.
		combo.removeAllItems();

		for(final Object item: items)
			{ combo.addItem(item); }

		resume();
		// Selection happens after resume and under its own suspend, so it fires no event.
		selectIndex(index);
		}

	/**
	 * Sets the items to be the objects in a collection.
	 * <p/>
	 * Selects the element listed as {@code value}.
	 *
	 * @param items the collection of value objects
	 * @param value the value to select in the combobox
	 */
	public void setItemsSelectingValue(final Collection items, final Object value)
		{
		suspend();
		combo.removeAllItems();

		for(final Object item: items)
			{ combo.addItem(item); }

		// Given a value, it is selected through the model; otherwise the first item is selected,
		// if there is one.
		if(value != null)
			{ combo.getModel().setSelectedItem(value); }
		else if(combo.getItemCount() > 0)
			{ combo.setSelectedIndex(0); }

		resume();
		}

	/**
	 * Sets the items to be the objects in an array.
	 * <p/>
	 * Selects the first element,
	 *
	 * @param items the values to use
	 */
	public void setItems(final Object... items)
		{ setItemsAt(items, 0); }

	/**
	 * Sets the items to be the objects in an array.
	 * <p/>
	 * Selects the element at a given location.
	 *
	 * @param items the values to use
	 * @param index the index to select
	 */
	public void setItemsAt(final Object[] items, final int index)
		{
		suspend();
		combo.removeAllItems();

		for(final Object item: items)
			{ combo.addItem(item); }

		resume();
		selectIndex(index);
		}

	/**
	 * Selects the item at a given index, unless the index is beyond the last item.
	 *
	 * @param index the index to select
	 */
	public void selectIndex(final int index)
		{
		suspend();

		// An index past the end is ignored and the selection is left unchanged. A negative index
		// is passed through unchecked.
		if(index < combo.getItemCount())
			{ combo.setSelectedIndex(index); }

		resume();
		}

	/**
	 * Gets the chosen value in the component.
	 *
	 * @return the selected item
	 */
	public Object getValue()
		{
		final Object item = combo.getSelectedItem();
		// The placeholder is matched by identity and mapped back to null for callers.
		return item != nullValue? item: null;
		}

	/**
	 * Sets the value from which to make a selection.
	 *
	 * @param value the desired value
	 */
	public void setValue(final Object value)
		{
		suspend();
		// A null value selects the placeholder object, and the two reverse each other in getValue.
		combo.getModel().setSelectedItem(value != null? value: nullValue);
		resume();
		}

	public void clear()
		{ setValue(null); }

	/**
	 * Selects the default value; a combo without a default of its own keeps its selection.
	 */
	public void selectDefault()
		{ }

	public boolean isEnabled()
		{ return combo.isEnabled(); }

	public boolean isVisible()
		{ return combo.isVisible(); }

	public void setEnabled3(final boolean enabled)
		{
		// The combo is touched only when the requested state actually changes.
		if(enabledFlag != enabled)
			{
			enabledFlag = enabled;

			if(label != null)
				{ label.setEnabled(enabled); }

			// The combo stays disabled while its own flag vetoes it, even when the form enables
			// it.
			combo.setEnabled(enabled && ownEnabled);
			}
		}

	public void setVisible(final boolean visible)
		{
		if(label != null)
			{ label.setVisible(visible); }

		combo.setVisible(visible);
		}

	public void setOwnEnabled(final boolean enabled)
		{
		if(ownEnabled != enabled)
			{
			ownEnabled = enabled;
			// The form-level flag is reapplied, so lifting the veto does not enable a combo the
			// form has disabled.
			combo.setEnabled(enabledFlag && enabled);
			}
		}

	/**
	 * Obtains an adapter for the model.
	 *
	 * @return the adapter
	 */
	public ComboBoxCellEditor getBinding()
		{ return new ComboBoxCellEditor(combo, nullValue); }

	/**
	 * Obtains a table cell editor that chooses from the same items.
	 *
	 */
	public ComboBoxCellEditor getCellEditor()
		{ return getBinding(); }

	/**
	 * Obtains the unit height.
	 *
	 * @return the preferred height in pixels
	 */
	public int getPreferredHeight()
		{ return combo.getPreferredSize().height; }

	/**
	 * Obtains the height of a table row that holds this combo.
	 *
	 * @return the row height in pixels, the same as the preferred height
	 */
	public int getRowHeight()
		{ return getPreferredHeight(); }

	public JComponent getComponent()
		{ return getCombo(); }

	public JLabel getLabel()
		{ return getLabel2(); }
	}
