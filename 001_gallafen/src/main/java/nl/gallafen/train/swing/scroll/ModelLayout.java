package nl.gallafen.train.swing.scroll;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.gallafen.common.Handle;
import nl.gallafen.train.board.grid.GridElement;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.train.board.item.Bounds;
import nl.gallafen.train.board.item.CellRect;
import nl.gallafen.train.board.item.Connector;
import nl.gallafen.train.board.item.Item;
import nl.gallafen.train.board.item.Layout;
import nl.gallafen.train.board.item.Selection;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemManager;
import nl.gallafen.train.swing.grid.SwingCell;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * The items of one switchboard grid: each item is kept in the cell of its top left corner. An
 * edited item takes the place of the one it was made from; the grid is then drawn again.
 */
final class ModelLayout implements Layout, ItemManager
{
	private final GridModel model;
	
	/**
	 * The cell each item was put in, so it is found again after it moved.
	 */
	private final Map<Item, Point> placed = new IdentityHashMap<>();
	
	/**
	 * Items that a selection marked as removed; removeSelected drops them.
	 */
	private final Set<Item> removed = new HashSet<>();

	ModelLayout(GridModel model)
	{
		this.model = model;
	}

	@Override
	public Iterator<Item> iterator()
	{
		List<Item> items = new ArrayList<>();
		
		for (int y = 0; y < model.getHeight(); ++y)
		{
			for (int x = 0; x < model.getWidth(); ++x)
			{
				Item it = itemOf(model.getCell(x, y));
				
				if (it != null)
					items.add(it);
			}
		}
		
		return items.iterator();
	}

	/**
	 * @return the item a cell holds, null when it holds none
	 */
	private static Item itemOf(GridElement cell)
	{
		if (cell instanceof Item)
			return (Item) cell;
		if (cell instanceof SwingCell && ((SwingCell) cell).getOption() instanceof Item)
			return (Item) ((SwingCell) cell).getOption();
		return null;
	}

	@Override
	public ItemManager getOwner()
	{
		return this;
	}

	@Override
	public Handle acquire(Item2 item)
	{
		return new Handle(item);
	}

	@Override
	public void store(Handle handle, Item2 original, Item2 edited)
	{
		if (original instanceof Item && original != edited)
			clearCell((Item) original);
		if (edited instanceof Item)
			addItem((Item) edited);
		model.fireChanged();
	}

	@Override
	public void release(Handle handle)
	{
	}

	@Override
	public String getTitle()
	{
		return model.getName();
	}

	@Override
	public int getColumns()
	{
		return model.getWidth();
	}

	@Override
	public int getRows()
	{
		return model.getHeight();
	}

	@Override
	public void resizeGrid(int columns, int rows)
	{
		model.setSize(columns, rows);
	}

	@Override
	public void shiftGrid(int columns, int rows)
	{
		for (Item it : this)
		{
			Bounds b = it.getBounds();
			place(it, b.getX() + columns, b.getY() + rows);
		}
	}

	@Override
	public void packItems(int distance)
	{
		List<Item> items = new ArrayList<>();
		
		for (Item it : this)
			items.add(it);
		
		boolean[] usedColumns = new boolean[model.getWidth()];
		boolean[] usedRows = new boolean[model.getHeight()];
		
		for (Item it : items)
		{
			Bounds b = it.getBounds();
			
			for (int x = Math.max(0, b.getLeft()); x < Math.min(usedColumns.length, b.getRight()); ++x)
				usedColumns[x] = true;
			for (int y = Math.max(0, b.getTop()); y < Math.min(usedRows.length, b.getBottom()); ++y)
				usedRows[y] = true;
		}
		
		int[] columns = packed(usedColumns, distance);
		int[] rows = packed(usedRows, distance);
		
		for (Item it : items)
		{
			Bounds b = it.getBounds();
			
			if (b.getX() >= 0 && b.getX() < columns.length && b.getY() >= 0 && b.getY() < rows.length)
				place(it, columns[b.getX()], rows[b.getY()]);
		}
	}

	/**
	 * Gives each column (or row) its new index: empty ones before the first used one are dropped,
	 * and of each run of empty ones between used ones at most distance stay.
	 */
	private static int[] packed(boolean[] used, int distance)
	{
		int[] index = new int[used.length];
		int next = 0;
		int gap = distance;
		
		for (int i = 0; i < used.length; ++i)
		{
			index[i] = next;
			
			if (used[i])
			{
				++next;
				gap = 0;
			}
			else if (gap < distance)
			{
				++next;
				++gap;
			}
		}
		
		return index;
	}

	/**
	 * Moves an item to another cell.
	 */
	void place(Item item, int x, int y)
	{
		clearCell(item);
		item.moveTo(x, y);
		addItem(item);
	}

	@Override
	public void addItem(Item item)
	{
		Bounds b = item.getBounds();
		
		placed.put(item, new Point(b.getX(), b.getY()));
		model.setCell(b.getX(), b.getY(), item);
	}

	@Override
	public void removeItem(Item item)
	{
		clearCell(item);
		removed.remove(item);
		model.fireChanged();
	}

	private void clearCell(Item item)
	{
		Point p = placed.remove(item);
		
		if (p == null)
			p = new Point(item.getBounds().getX(), item.getBounds().getY());
		
		if (itemOf(model.getCell(p.x, p.y)) == item)
			model.setCell(p.x, p.y, null);
	}

	/**
	 * Marks the item as removed; it stays until removeSelected.
	 */
	void markRemoved(Item item)
	{
		removed.add(item);
	}

	@Override
	public void removeSelected()
	{
		for (Item it : new ArrayList<>(removed))
			clearCell(it);
		
		removed.clear();
		model.fireChanged();
	}

	@Override
	public void clearAll()
	{
		for (Item it : this)
			clearCell(it);
		
		removed.clear();
		model.fireChanged();
	}

	@Override
	public void refreshItem(Item item)
	{
		model.fireChanged();
	}

	/**
	 * The connectors of the grid, in drawing order.
	 */
	@Override
	public CircularArrayDeque getConnections()
	{
		CircularArrayDeque connections = CircularArrayDeque.create();
		
		for (Item it : this)
		{
			if (it instanceof Connector)
				connections.offerLast(it);
		}
		
		return connections;
	}

	@Override
	public Selection selectionOf(Item item)
	{
		List<Item> items = new ArrayList<>();
		
		items.add(item);
		return new LayoutSelection(this, items, new CellRect(item.getBounds()));
	}

	@Override
	public Selection selectionIn(CellRect rect)
	{
		List<Item> items = new ArrayList<>();
		
		for (Item it : this)
		{
			Bounds b = it.getBounds();
			
			if (b.getLeft() >= rect.getLeft() && b.getRight() <= rect.getRight()
					&& b.getTop() >= rect.getTop() && b.getBottom() <= rect.getBottom())
				items.add(it);
		}
		
		return new LayoutSelection(this, items, new CellRect(rect));
	}

	@Override
	public Selection selectionWith(CellRect rect, Collection items)
	{
		List<Item> list = new ArrayList<>();
		
		for (Object o : items)
			list.add((Item) o);
		
		return new LayoutSelection(this, list, new CellRect(rect));
	}

	/**
	 * The items are put on the grid.
	 */
	@Override
	public Selection selectionFor(CellRect rect, ImmutableList items)
	{
		for (Object o : items)
			addItem((Item) o);
		
		return selectionWith(rect, items);
	}
}
