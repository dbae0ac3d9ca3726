package nl.gallafen.swing.combo;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A combo box model over a list model, with a placeholder for "no value" as its first entry.
 * Changes of the list model are passed on, shifted by the placeholder.
 */
public class NullableListModel extends AbstractListModel implements ComboBoxModel
	{
	private static final long serialVersionUID = 2086370587152437712L;

	private final ListModel model;
	private final Object nullValue;
	private Object selected;

	public NullableListModel(final ListModel model, final Object nullValue)
		{
		this.model = model;
		this.nullValue = nullValue;
		this.selected = nullValue;
		model.addListDataListener(new ListDataListener()
			{
			public void intervalAdded(final ListDataEvent e)
				{ fireIntervalAdded(NullableListModel.this, e.getIndex0() + 1, e.getIndex1() + 1); }

			public void intervalRemoved(final ListDataEvent e)
				{ fireIntervalRemoved(NullableListModel.this, e.getIndex0() + 1, e.getIndex1() + 1); }

			public void contentsChanged(final ListDataEvent e)
				{ fireContentsChanged(NullableListModel.this, e.getIndex0() + 1, e.getIndex1() + 1); }
			});
		}

	public int getSize()
		{ return model.getSize() + 1; }

	public Object getElementAt(final int index)
		{ return index == 0? nullValue: model.getElementAt(index - 1); }

	public void setSelectedItem(final Object item)
		{
		final Object value = item != null? item: nullValue;
		if(value != selected)
			{
			selected = value;
			fireContentsChanged(this, -1, -1);
			}
		}

	public Object getSelectedItem()
		{ return selected; }
	}
