package nl.gallafen.train.swing.scroll;

import java.util.List;

import nl.gallafen.train.board.item.Bounds;
import nl.gallafen.train.board.item.CellRect;
import nl.gallafen.train.board.item.DataItem;
import nl.gallafen.train.board.item.Item;
import nl.gallafen.train.board.item.Selection;
import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

/**
 * Items selected on one switchboard grid with the rectangle they take. Moves are counted so the
 * last one can be undone.
 */
final class LayoutSelection implements Selection
{
	private final ModelLayout layout;
	private final List<Item> items;
	private final CellRect bounds;
	
	/**
	 * Offset of the items from where they were before they were moved.
	 */
	private int movedX, movedY;

	LayoutSelection(ModelLayout layout, List<Item> items, CellRect bounds)
	{
		this.layout = layout;
		this.items = items;
		this.bounds = bounds;
	}

	@Override
	public ImmutableList getItems()
	{
		return ImmutableList.copyOf(items.toArray());
	}

	@Override
	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	@Override
	public Bounds getBounds()
	{
		return bounds;
	}

	@Override
	public void translate(int dx, int dy)
	{
		for (Item it : items)
		{
			Bounds b = it.getBounds();
			layout.place(it, b.getX() + dx, b.getY() + dy);
		}
		
		bounds.translate(dx, dy);
		movedX += dx;
		movedY += dy;
		layout.refreshItem(null);
	}

	@Override
	public boolean canUndo()
	{
		return movedX != 0 || movedY != 0;
	}

	@Override
	public void prepareMove()
	{
		if (canUndo())
			translate(-movedX, -movedY);
		
		movedX = movedY = 0;
	}

	@Override
	public void deleteAll()
	{
		for (Item it : items)
			layout.markRemoved(it);
	}

	/**
	 * @return the layout element a single selected item shows, null for any other selection
	 */
	@Override
	public Item2 getSource()
	{
		if (items.size() == 1 && items.get(0) instanceof DataItem)
		{
			Object data = ((DataItem) items.get(0)).getData();
			
			if (data instanceof Item2)
				return (Item2) data;
		}
		
		return null;
	}

	@Override
	public void dispose()
	{
		items.clear();
	}
}
