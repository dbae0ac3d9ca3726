package nl.gallafen.swing.combo;

import javax.swing.AbstractListModel;

import nl.gallafen.util.ImmutableList;

/**
 * A list model that shows the items of an immutable list; it never changes.
 */
public class ImmutableListModel extends AbstractListModel
	{
	private static final long serialVersionUID = 1L;

	private final ImmutableList items;

	public ImmutableListModel(final ImmutableList items)
		{ this.items = items; }

	public int getSize()
		{ return items.size(); }

	public Object getElementAt(final int index)
		{ return items.get(index); }
	}
