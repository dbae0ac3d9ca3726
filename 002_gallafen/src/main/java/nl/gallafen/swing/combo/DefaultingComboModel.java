package nl.gallafen.swing.combo;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A combo box model over a list model whose selection falls back to a default value when no
 * item is selected. Changes of the list model are passed on.
 */
public class DefaultingComboModel extends AbstractListModel implements ComboBoxModel
	{
	private static final long serialVersionUID = 1L;

	private final ListModel model;
	private final Object defaultValue;
	private Object selected;

	public DefaultingComboModel(final ListModel model, final Object defaultValue, final Object selected)
		{
		this.model = model;
		this.defaultValue = defaultValue;
		this.selected = selected != null? selected: defaultValue;
		model.addListDataListener(new ListDataListener()
			{
			public void intervalAdded(final ListDataEvent e)
				{ fireIntervalAdded(DefaultingComboModel.this, e.getIndex0(), e.getIndex1()); }

			public void intervalRemoved(final ListDataEvent e)
				{ fireIntervalRemoved(DefaultingComboModel.this, e.getIndex0(), e.getIndex1()); }

			public void contentsChanged(final ListDataEvent e)
				{ fireContentsChanged(DefaultingComboModel.this, e.getIndex0(), e.getIndex1()); }
			});
		}

	public int getSize()
		{ return model.getSize(); }

	public Object getElementAt(final int index)
		{ return model.getElementAt(index); }

	public void setSelectedItem(final Object item)
		{
		final Object value = item != null? item: defaultValue;
		if(value != selected)
			{
			selected = value;
			fireContentsChanged(this, -1, -1);
			}
		}

	public Object getSelectedItem()
		{ return selected; }
	}
