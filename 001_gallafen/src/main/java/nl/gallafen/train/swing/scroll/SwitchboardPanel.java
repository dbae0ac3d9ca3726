/*
 * Turns mouse and key input on a switchboard grid view into a cell cursor and selection over a
 * board layout, and carries out the editing commands on that selection. Column, Row and the two
 * signed spans hold the cursor, CellRect mirrors them for painting and hit tests, and the
 * Selection field caches the items under the cursor; getSelection builds it lazily and moveCursor,
 * pasteItems and clearAll drop it. Commands about a single part (placing, moving, turning,
 * removing, editing) are offered to the host first and fall back to the layout's items only when
 * the host returns false. The constructor runs createActions, which builds the named actions and
 * binds them to the grid view's key and action maps and the popup menu, and createToolBar reuses
 * the same actions; updateActionStates refreshes their enabled flags after most changes.
 */
package nl.gallafen.train.swing.scroll;

import static nl.gallafen.swing.NamedAction.bind;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.graphics.PaintStyle;
import nl.gallafen.graphics.Painter;
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.ToolBars;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.train.board.Hoverable;
import nl.gallafen.train.board.ItemProperties;
import nl.gallafen.train.board.item.Adjustable;
import nl.gallafen.train.board.item.Block;
import nl.gallafen.train.board.item.Bounds;
import nl.gallafen.train.board.item.CellRect;
import nl.gallafen.train.board.item.Cluster;
import nl.gallafen.train.board.item.Connector;
import nl.gallafen.train.board.item.DataItem;
import nl.gallafen.train.board.item.ImageItem;
import nl.gallafen.train.board.item.Item;
import nl.gallafen.train.board.item.ItemGroup;
import nl.gallafen.train.board.item.Layout;
import nl.gallafen.train.board.item.Lever;
import nl.gallafen.train.board.item.LinkedItem;
import nl.gallafen.train.board.item.Marker;
import nl.gallafen.train.board.item.NoteItem;
import nl.gallafen.train.board.item.PaintAction;
import nl.gallafen.train.board.item.RenderTarget;
import nl.gallafen.train.board.item.RouteKey;
import nl.gallafen.train.board.item.RouteOrder;
import nl.gallafen.train.board.item.SaveAsAction;
import nl.gallafen.train.board.item.Selection;
import nl.gallafen.train.board.item.Sign;
import nl.gallafen.train.board.item.TextItem;
import nl.gallafen.train.board.item.Track;
import nl.gallafen.train.board.item.Trigger;
import nl.gallafen.train.board.item.TurnoutState;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.model.TabOwner;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edt.SwitchboardActions;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.train.swing.editor5.GridEditor;
import nl.gallafen.train.swing.grid.GridView;
import nl.gallafen.train.swing.editor5.ItemTable2;
import nl.gallafen.train.swing.editor5.SwitchboardPanel3;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ItemBatch;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Cursor, selection and command handler for one grid editor, driven by the grid view's canvas
 * events and by the actions it registers.
 */
final public class SwitchboardPanel extends AbstractMouseHandler implements Configurable, InputHandler, SwitchboardActions, GridControls
{
	//	Size of one grid cell in pixels
	private static final int ItemSize = 21;

	/**
	 * The view of the grid editor's model that all item lookups, additions and removals go
	 * through.
	 */
	private final Layout       		    layout;
	private final GridEditor 			cellGrid;
	/**
	 * Owner that is asked first about parts, tools, tabs and item editing, and that supplies the
	 * main frame context.
	 */
	private final SwitchboardPanel3 host;

	/**
	 * Sub-menu that addMenu fills through buildZoomMenu before it goes into the popup menu.
	 */
	private final JMenu												groupMenu = new JMenu();
	
	/**
	 * Anchor cell of the cursor; a Shift move or a drag keeps it fixed and changes only the spans.
	 */
	private int Column;
	private int Row;
	/**
	 * Signed offsets from the anchor to the moving corner, so 0 and 0 mean one cell and a negative
	 * value means the cursor was extended left or up; for example Column 5 with ColumnSpan -2
	 * covers columns 3 to 5.
	 */
	private int ColumnSpan;
	private int RowSpan;

	/**
	 * Cache for getSelection: null means "not computed yet", so any code that moves the cursor
	 * must null it or the old items stay selected.
	 */
	private Selection Selection;
	/**
	 * Rectangle that is painted, returned by getBounds and used for item lookups; setSelection,
	 * moveCursor, nudgeSelection, undo and paste each update it together with Column, Row and the
	 * spans.
	 */
	private final CellRect  												CellRect = new CellRect(0,0, ItemSize,ItemSize);

	/**
	 * Copy of CellRect that moveCursor hands to the grid editor after a change, so the editor does
	 * not hold CellRect itself.
	 */
	private final CellRect                     			hoverRect = new CellRect(CellRect);

	/**
	 * Filled by an item's hitTest in getToolTipText and reset after its text is read, so each
	 * query starts from an empty tracker.
	 */
	private final Hoverable																tooltip;
	
	/**
	 * The cell the primary button was pressed on, from which a part is moved.
	 */
	private Point pressedCell;
	
	/**
	 * All actions are created in createActions and shared by the key bindings, the popup menu and
	 * the tool bar, so enabling one affects all three.
	 */
	private Action  browserAction;
	private Action  clearAction,  removeAction, removeBelowAction;
	private Action  drawAction,   packAction;
	private Action  undoAction,   cutAction, copyAction, pasteAction;
	private Action  clockwiseAction, counterclockwiseAction;
	private Action  addToGroupAction, removeFromGroupAction;
	private Action  magnetAction;
	
	private NamedAction zoomInAction;
	private NamedAction zoomOutAction;
	private NamedAction zoomFitAction;
	
	
	
	/**
	 * Fields must be set in this order: updateActionStates, reached through createActions, reads
	 * layout, host and cellGrid, so createActions has to run last.
	 */
	public SwitchboardPanel(SwitchboardPanel3 host, GridEditor gridEditor)
	{
		super(gridEditor.getEditor());
		
		this.host = host;
		this.cellGrid = gridEditor;
		
		layout = new ModelLayout(gridEditor.getModel());
		tooltip = new HoverTracker(host.getContext());
		
		createActions();
	}
	
	
	/**
	 * Returns the host's main frame, which showGroupConnections uses for dialog preferences.
	 */
	MainFrame getModel()
	{
		return host.getContext();
	}
	
	
	/**
	 * Disposes the cached selection before dropping it; moveCursor, pasteItems and clearAll only
	 * null the field.
	 */
	private void clearSelection()
	{
		if (Selection != null)
		{
			Selection.dispose();
			Selection = null;
		}
	}

	
	/**
	 * Returns to a single cell at the origin with no cached selection.
	 */
	public void reset()
	{
		clearSelection();
		Column = Row = ColumnSpan = RowSpan = 0;
		
		//	Reset the square selection
		CellRect.setBounds(0,0, ItemSize,ItemSize);
	}


	/**
	 * Fills the menu with the zoom items and adds it to the popup menu.
	 */
	private void addMenu(JMenu menu, int mask)
	{
		// The mask is the platform shortcut mask passed on from createActions.
		buildZoomMenu(menu, mask);
		popupMenu.add(menu);
	}
	
	
	/**
	 * Collapses the cursor and drops the selection before the base class deactivates.
	 */
	@Override
  public void deactivate()
  {
	  reset();
	  super.deactivate();
  }
	
	
	/**
	 * Only both spans at zero count as one cell; a span of -1 already covers two cells.
	 */
	private boolean isSingleCell()
	{
		return ColumnSpan == 0 && RowSpan == 0;
	}


	@Override
	public Layout getLayout()
	{
		return layout;
	}


	public int getGridWidth()
	{
		return layout.getColumns();
	}


	public int getGridHeight()
	{
		return layout.getRows();
	}


	/**
	 * Builds the actions, registers them by name in the grid view's action map, binds their keys
	 * and fills the popup menu, ending with a first pass of updateActionStates so the initial
	 * enabled flags match the empty cursor.
	 */
	public void createActions()
	{
		clearAction   = new RunnableAction("switchboard.clear",       "new",     this::clearAll);
		packAction    = new RunnableAction("switchboard.pack",        "pack",    this::packItems);
		
		browserAction = new RunnableAction("switchboard.item.browser","browser", this::showBrowser);
				drawAction    = new RunnableAction("switchboard.item.draw",  "draw",    this::selectAllItems); 
		removeAction  = new RunnableAction("switchboard.item.remove",       "trash",   this::onRemove);
		removeBelowAction = new RunnableAction("switchboard.item.remove.below", "trash",   this::removeItemBelow);
		
		undoAction    = new RunnableAction("main.action.edit.undo",  "undo",    this::undo);
		cutAction    = new RunnableAction("main.action.edit.cut",  "cut",    this::cut);
		copyAction    = new RunnableAction("main.action.edit.copy",  "copy",    this::copy);
		pasteAction    = new RunnableAction("main.action.edit.paste",  "paste",    this::paste);
		
		clockwiseAction = new RunnableAction("switchboard.item.turn.clock","clockwise", this::rotateClockwise);
		counterclockwiseAction = new RunnableAction("switchboard.item.turn.counter","counterclockwise", this::rotateCounterclockwise);
	      
		addToGroupAction  = new RunnableAction("switchboard.item.group.set",  "add",    this::onGroupSet); 
		removeFromGroupAction = new RunnableAction("switchboard.item.group.unset",  "remove",    this::onGroupUnset);
		magnetAction = new RunnableAction("switchboard.connect.groups", "magnet", this::showGroupConnections);
		
		
		// Zoom actions take an extra argument and are not bound to keys here; they only reach the
		// user through createToolBar.
		zoomInAction = new RunnableAction("main.zoom.in",      "zoom.in",  "zoom.in",  this::zoomIn);
		zoomOutAction = new RunnableAction("main.zoom.out",     "zoom.out",  "zoom.out", this::zoomOut);
		zoomFitAction = new RunnableAction("main.zoom.fit",     "zoom",  "zoom", this::zoomFit);
		
		
		final int shortcut = InputModifiers.getShortcutMask();
		
		// Input map 1 is JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so these keys work while
		// the grid view or one of its children has focus.
		InputMap   inputMap = ((GridView) zoomable).getInputMap(1);
		ActionMap actionMap = ((GridView) zoomable).getActionMap();
		
		bind(actionMap, browserAction);
		bind(actionMap,  packAction);
		bind(actionMap, drawAction);
		bind(actionMap, removeAction);
		bind(actionMap, removeBelowAction);
		bind(actionMap, clearAction);
		
		bind(actionMap, undoAction);
		bind(actionMap, cutAction);
		bind(actionMap, copyAction);
		bind(actionMap, pasteAction);
		
		bind(actionMap, clockwiseAction);
		bind(actionMap, counterclockwiseAction);
		
		
		bind(actionMap, addToGroupAction);
		bind(actionMap, removeFromGroupAction);
		bind(actionMap, magnetAction);

		
		// Backspace mirrors Delete: plain removes at the cursor, with Shift it removes the item
		// below.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), removeAction);			
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_DOWN_MASK), removeBelowAction);			

		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), drawAction);
		
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeAction);			
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), removeBelowAction);			
		
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_Z, shortcut), undoAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcut), cutAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcut), copyAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcut), pasteAction);
				
		bind(inputMap,  KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), browserAction);
		// Plain C packs the items; Shift+C is handled separately in keyPressed, where it shifts
		// the grid.
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), packAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), clockwiseAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), counterclockwiseAction);

		// Plain G groups and Shift+G ungroups here, while keyPressed handles the Alt+G variants
		// that search the other way.
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_G, 0), addToGroupAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_DOWN_MASK), removeFromGroupAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), magnetAction);
	
				
		// Must run after shortcut is known, since the zoom items in the group menu use the same
		// mask.
		addMenu(groupMenu, shortcut);
		
		popupMenu.add(this.browserAction);
		
		popupMenu.addSeparator();
		popupMenu.add(clearAction);
		popupMenu.add(packAction);

		popupMenu.addSeparator();
		popupMenu.add(drawAction);
		popupMenu.add(removeAction);
		
		popupMenu.addSeparator();
		popupMenu.add(undoAction);
		popupMenu.add(cutAction);
		popupMenu.add(copyAction);
		popupMenu.add(pasteAction);
		
		popupMenu.addSeparator();
		popupMenu.add(clockwiseAction);
		popupMenu.add(counterclockwiseAction);
		
		popupMenu.addSeparator();
		popupMenu.add(addToGroupAction);
		popupMenu.add(removeFromGroupAction);
		popupMenu.add(magnetAction);

		
		popupMenu.addSeparator();
		popupMenu.add(groupMenu);
		
		updateActionStates();
	}


	@Override
	public void refresh()
	{
		updateActionStates();
	}


	/**
	 * Drops the selection and stops listening to the grid view.
	 */
	public void dispose()
	{
		clearSelection();
		detach();
	}


	/**
	 * Derives every enabled flag from the cursor and the cached selection; calling getSelection
	 * here may itself build and cache a selection.
	 */
	public void updateActionStates()
	{
		// True when the cursor covers a single cell, not when an item is present.
		final boolean anyItem = isSingleCell();
		Selection         se = getSelection();
		
		final boolean selected = se != null && !se.isEmpty();
		// Rotation needs exactly one cell with items under it, unless the model has a part there,
		// as checked below.
		final boolean oneItem = anyItem && selected;
		
		undoAction.setEnabled(se != null && se.canUndo());
		cutAction.setEnabled(selected);
		copyAction.setEnabled(selected);
		// Paste takes its items from the host's current tool, so it depends on the tool, not on a
		// clipboard.
		pasteAction.setEnabled(host.getCurrentTool() != null);
		
		clockwiseAction.setEnabled(oneItem);
		counterclockwiseAction.setEnabled(oneItem);
		
		// A part of the layout in the single cell turns as well.
		if (anyItem && cellGrid.getEditor().getModel().getPart(Column, Row) != null)
		{
			clockwiseAction.setEnabled(true);
			counterclockwiseAction.setEnabled(true);
		}
	}

	/**
	 * The fill is painted only for a multi-cell cursor, and only when the repaint region overlaps
	 * it; a single cell gets the outline from drawSelectionStroke instead.
	 */
	@Override
	public void drawSelectionFill(RenderTarget g)
	{
		if (!isSingleCell())
		{
			final Painter p = g.getPainter();
	    
	    final Bounds b = getBounds();
			final int cl  = b.getLeft  ();
			final int ct  = b.getTop   ();
			final int cr  = b.getRight ();
			final int cbt = b.getBottom();

			if (g.getRegion().intersects(cl, ct, cr, cbt))
			{
				p.setPaint(PaintStyle.FILL);
				p.setPaint(Layout.SELECTION);
				p.fillRect(cl, ct, cr, cbt);
			}
		}
	}


	/**
	 * Outlines a single-cell cursor, with a different colour depending on whether the grid view
	 * has keyboard focus.
	 */
	@Override
  public void drawSelectionStroke(RenderTarget g)
  {
		if (isSingleCell())
		{
			final Painter p = g.getPainter();
	    
	    final Bounds b = getBounds();
			final int cl  = b.getLeft  ();
			final int ct  = b.getTop   ();
			final int cr  = b.getRight ();
			final int cbt = b.getBottom();

			if (g.getRegion().intersects(cl, ct, cr, cbt))
			{
				p.setPaint(Layout.CURSOR);
				p.setPaint(((GridView) zoomable).isFocusOwner()? Layout.FOCUS : Layout.IDLE);
				p.strokeRect(cl, ct, cr, cbt);
			}

		}
  }
	
	@Override
  public Bounds getBounds()
  {
	  return CellRect;
  }


	/**
	 * Maps a coordinate to a cell and clamps it to the grid, so presses past the edges still land
	 * on the border cell; with 4 columns, x = 100 gives 100 / 21 = 4, clamped to 3, and x = -30
	 * gives -1, clamped to 0.
	 */
	private void selectCellAt(int x, int y, boolean continuing)
  {	  
	  // When the layout has no columns this gives -1, which the check below lifts back to 0.
	  int c = Math.min(x / ItemSize, layout.getColumns()-1);
	  int r = Math.min(y / ItemSize, layout.getRows   ()-1);
	  
	  if (c < 0)  c = 0;
	  if (r < 0)  r = 0;
	  
	  moveCursor(c,r, continuing);
  }
	
	
	/**
	 * Pulls the cursor back inside a grid of c columns and r rows by one step per axis: if it
	 * reaches column c or beyond it loses one cell of width, or, when it is one column wide, moves
	 * to column c - 1. For example Column 5, ColumnSpan 2 and c = 7 give 5 + 2 >= 7, so w becomes
	 * 1 and setSelection stores a span of 1.
	 */
	public void clampSelection(int c, int r)
	{
		boolean d = false;
		
		int lc = Column;
		int tr = Row;
		
		int w = ColumnSpan;
		int h = RowSpan;
		
		if (lc + w >= c)
	  {
			d = true;
			if (w > 0)
				--w;
			else
				lc = c - 1;
	  }
	  
	  if (tr + h >= r)
	  {
			d = true;
			if (h > 0)
				--h;
			else
				tr = r - 1;
		}
		
		// setSelection takes sizes, hence the +1 on spans.
		if (d)
			setSelection(lc,tr, w+1,h+1);
	}
	
	/**
	 * A non-zero area selects the bounding box of all items; zero selects the whole grid.
	 */
	@Override
	public void select(int area)
	{
		selectAll(area != 0);
	}
	
	/**
	 * With forItems the cursor becomes the union of all item bounds; items at x 2 width 3 and x 6
	 * width 1 give l = 2, r = 7 and a width of 5.
	 */
	public void selectAll(boolean forItems)
	{
		clearSelection();
		
		if (forItems)
		{
			int l, t;
			int r, b;
			
			// Starting l and t at the largest int means an empty layout leaves l > r, so no
			// selection is set, although the old one has already been cleared.
			l = t = Integer.MAX_VALUE;
			r = b = 0;
			
			for (Item it : layout)
			{
				final Bounds bo = it.getBounds();
				final int    br = bo.getX() + bo.getWidth ();
				final int    bb = bo.getY() + bo.getHeight();
				
				final int bl = bo.getX();
		   	final int bt = bo.getY();
		    
				if (bl < l)
					l = bl;
				
				if (br > r)
					r = br;
				
				if (bt < t)
					t = bt;
				
				if (bb > b)
					b = bb;
			}
			
			if (l <= r && t <= b)
				setSelection(l,t, r-l, b-t);
		}
		else
			setSelection(0,0, getGridWidth(), getGridHeight());
	}
	
	/**
	 * Takes sizes and stores spans as size minus one, so a 1 by 1 call yields the single-cell
	 * state; it leaves the cached Selection in place, so callers that need a fresh one clear it
	 * first.
	 */
	private void setSelection(int c, int r, int w, int h)
	{
		Column = c;
		Row    = r;

		ColumnSpan = w-1;
		RowSpan    = h-1;
		
		CellRect.reshape(c,r, w,h);
		updateActionStates();
		cellGrid.refreshView();
	}
	
	/**
	 * Moves the moving corner to cell (c, r). When continuing (Shift or drag) the anchor stays and
	 * the spans become the signed distance to the target; otherwise the anchor jumps to the target
	 * and the spans reset to zero. The grid editor, the host's item buttons and the action states
	 * are updated only when something changed.
	 */
	private void moveCursor(int c, int r, boolean continuing)
	{
		boolean redraw = false;

		// Drops the cache without dispose so getSelection rebuilds it for the new cursor.
		if (Selection != null)
		{
			Selection = null;
		}
		
		hoverRect.setFrom(CellRect);
	    
 		if (continuing)
		{
			final int w = c - Column;
			final int h = r - Row;
			
			if (ColumnSpan != w || RowSpan != h)
			{
				//	Het squares moet up-side-down getekend...
		    if (w < 0)
		    {
		    	CellRect.setX(c * ItemSize);
		    	CellRect.setWidth((1 - w) * ItemSize);
		    }
		    else
		    {
		    	CellRect.setX(Column * ItemSize);
		    	CellRect.setWidth((1 + w) * ItemSize);
		    }
		    
		    if (h < 0)
		    {
		    	CellRect.setY(r * ItemSize);
		    	CellRect.setHeight((1 - h) * ItemSize);
		    }
		    else
		    {
		    	CellRect.setY(Row * ItemSize);
		    	CellRect.setHeight((1 + h) * ItemSize);
		    }
		  	  
		  	ColumnSpan = w;
		  	RowSpan    = h;
		  	redraw = true;
			}
	  }
	  else
	  {
		  if (Column != c || Row != r)
		  {
		  	Column     = c;
		  	Row        = r;
		  	ColumnSpan  = 0;
		  	RowSpan     = 0;
		  	CellRect.setPosition(Column, Row);
		  	CellRect.setSize(1,1);
		  	redraw = true;
		  }
	  }
		
		if (redraw)
		{
			hoverRect.copyFrom(CellRect);
			cellGrid.setBounds(hoverRect);
			host.setItemsEnabled(isSingleCell());
	 		updateActionStates();
		}
	}
	

  /**
   * The reverse flag inverts the direction flag given to groupAt, which lets the Alt+G key
   * variants choose the other group at the same cell.
   */
  private ItemGroup findItem(boolean reverse)
  {
  	return layout.groupAt(CellRect.toPoint(), !reverse);
  }

  /**
   * First and last item containing the cursor point, in the layout's own order; removeItemBelow
   * uses the last one.
   */
  private Item firstItemAtCursor()
  {
  	final GridPoint pt = CellRect.toPoint();
  	return layout.filterFirst(it -> it.contains(pt));
  }

  private Item lastItemAtCursor()
  {
  	final GridPoint pt = CellRect.toPoint();
  	return layout.filterLast(it -> it.contains(pt));
  }

  private Block findBlockAtCursor()
  {
  	return layout.blockAt(CellRect.toPoint());
  }


	/**
	 * Returns an empty list rather than null, so callers can iterate without a check.
	 */
	private ImmutableList getSelectedItems()
	{	  
		Selection sel = getSelection();

		if (sel != null)
			return sel.getItems();
		else
		  return ImmutableList.empty();
	}

	
	/**
	 * Builds the selection on first use: for one cell, the selection of the first item at the
	 * cursor; for a range, everything inside CellRect. When no item is at a single cell the field
	 * stays null, so the lookup repeats on each call.
	 */
	public Selection getSelection()
	{
		if (Selection == null && layout != null)
		{
			if (isSingleCell())
			{
			  Item it = firstItemAtCursor();
				
				if (it != null)
					Selection = layout.selectionOf(it);
			}
			else
				Selection = layout.selectionIn(CellRect);
		}
		
		return Selection;
	}
	
	
	/**
	 * Moves the cursor onto the item's bounds and attaches it to the grid editor by type; a
	 * LinkedItem with no target is only selected, not attached, and the checks run in order so an
	 * item of two kinds takes the first match.
	 */
	public void selectItem(Item item)
	{
		Bounds b = item.getBounds();
		
		setSelection(b.getX(), b.getY(), b.getWidth(), b.getHeight());

		if (item instanceof Track)
		{
			cellGrid.attachSelection((Track) item);
		}
		else if (item instanceof Sign)
	  {
			cellGrid.attachSelection((Sign) item);
		}
	 	else if (item instanceof LinkedItem)
  	{
  		if (((LinkedItem) item).getTarget() != null)
  			cellGrid.attachSelection((LinkedItem) item);
		}
	}
	
	
	/**
	 * Normalizes negative spans so the block gets a top-left corner and a positive size; Column 5
	 * with ColumnSpan -2 gives c = 3 and width 3.
	 */
	private void placeBlock(Block block)
	{
		int c = Column;
		int r = Row;
		int w = ColumnSpan;
		int h = RowSpan;
		
		if (w < 0)
		{
			c += w;
			w =  -w;
		}
		
		if (h < 0)
		{
			r += h;
			h =  -h;
		}
  	
		block.moveTo(c,r);
		block.resize(w + 1, h + 1);
		
		layout.addItem(block);
		updateActionStates();
	}
	
	
	@Override
	public void selectAllItems()
	{
		selectAll(host.getItemSelection() != null);
	}
	
	
  /**
   * Replaces nothing: for each Adjustable item whose properties allow it, the transform may return
   * a group, which gets the item's properties and top-left corner and is added to the layout and
   * attached, while the original item stays. A null result skips the item.
   */
  public void transformSelection(ItemTransform transform)
  {
		final Selection selection = getSelection();
		
		if (selection == null || selection.isEmpty())
			return;
		
		int transformedCount = 0;
		ItemProperties properties;

		for (final Object o : selection.getItems())
		{		
			final Item item = (Item) o;
			if (item instanceof Adjustable)
			{
				properties = item.getProperties();

				if (properties.isTransformable())
				{
					ItemGroup group = transform.transform(item);
					
					if (group != null)
					{
						Bounds bounds = item.getBounds();
						
			    	group.setProperties(properties);
			    	group.setPosition(bounds.getLeft(), bounds.getTop());
			    	
			    	layout.addItem(group);
			    	cellGrid.attachSelection((Item) group);

			    	transformedCount += 1;
			    }
				}
			}
		}
		
		if (transformedCount > 0)
			updateActionStates();
  }
	
	
	/**
	 * A Block is pasted once, sized to the cursor; any other item is copied into every cell of the
	 * normalized cursor, for example a 3 by 2 range gives six copies. The new copies then become
	 * the cached selection.
	 */
	public void pasteItems(Item toPaste)
	{
		if (toPaste != null)
		{
			Selection = null;
			
			if (toPaste instanceof Block)
			{
				placeBlock((Block) toPaste.copy());
				return;
			}
			
			// Absolute spans plus one give the size, and the smaller of anchor and corner gives
			// the top-left, so a cursor extended up or left tiles the same cells.
			int w  = Math.abs(ColumnSpan) + 1;
			int h  = Math.abs(RowSpan) + 1;
			int c  = Math.min(Column, Column + ColumnSpan);
			int r  = Math.min(Row, Row + RowSpan);
			
			Item               copy = null;
			ItemBatch  batch = ItemBatch.create(w * h);
			
			for (int i = 0; i < h; ++i)
			{
				for (int j = 0; j < w; ++j)
	      {
	      	copy = toPaste.copy();
	      	copy.moveTo(c + j, r + i);
	      	
		      layout.addItem(copy);
		    	cellGrid.attachSelection(copy);
		    	
	      	batch.add(copy);
	      }
			}
			
			Selection = layout.selectionWith(CellRect, batch.getItems());
			updateActionStates();
  	}
	}
	
	
	/**
	 * On one cell the host's part is removed first; items are deleted only when the host reports
	 * it removed nothing.
	 */
	@Override
  public void onRemove()
  {
		if (isSingleCell() && host.removePart(Column, Row))
			return;
		deleteSelection();
  }
	
	
	/**
	 * On one cell removes only the last item containing the cursor point; on a range it deletes
	 * the whole selection.
	 */
	public void removeItemBelow()
	{
		if (isSingleCell())	//	last single item
		{
			Item last = lastItemAtCursor();
			
			if (last != null)
			{
				layout.removeItem(last);
				updateActionStates();
			}
		}
		else
			deleteSelection();
	}
  
  
  /**
   * Does nothing when getSelection finds no items; otherwise the selection deletes its items
   * before the layout removes the selected ones.
   */
  private void deleteSelection()
  {
  	Selection sel = getSelection();
  	
  	if (sel != null)
  	{  		
    	sel.deleteAll();
    	layout.removeSelected();
	    updateActionStates();
	  }
  }
	
	
  /**
   * Clears the layout only after the host's confirmation dialog returns true.
   */
  @Override
  public void clearAll()
  {
		if (host.confirmAction("switchboard.confirm.clear"))
  	{
  		Selection = null;
  		layout.clearAll();
	  }
  }

	
	public void showBrowser()
	{
		host.toggleLayout();
	}
	
	
	private void packItems()
	{
		packWith(0);
	}
	
	

	@Override
	public void packWith(int distance)
	{
		layout.packItems(distance);
		moveCursor(0, 0, false);
	}
	
	
	/**
	 * Same cursor reset as packWith, since shifting the grid moves the items under the cursor.
	 */
	public void shiftGrid(int c, int r)
	{
		layout.shiftGrid(c, r);
		moveCursor(0, 0, false);
	}
	

	/**
	 * keyPressed passes the Shift state as withAlt: with it the block at the cursor is resized,
	 * without it the grid editor moves its own selection.
	 */
	public void moveBy(int dx, int dy, boolean withAlt)
	{
		if (withAlt)
		{
			Block block = findBlockAtCursor();

			if (block != null)
				moveBlockBy(block, dx, dy);
		}
		else
			cellGrid.moveBy(dx, dy);
	}
	
	
	/**
	 * Resizes rather than moves: the new size is kept at least 1 and, when growing, within the
	 * grid's far edge. With grid width 10, a block at x 7 of width 2 and dx = 2 gives nw = 4, and
	 * 4 + 7 >= 10 sets nw to 3.
	 */
	public void moveBlockBy(Block block, int dx, int dy)
	{
		Bounds ob = block.getBounds();
    int    nw = ob.getWidth() + dx;
    int    nh = ob.getHeight() + dy;
    
    if (nw < 1)
    	nw = 1;
    else if (dx > 0 && nw + ob.getX() >= getGridWidth())
    	nw = getGridWidth() - ob.getX();
    
    if (nh < 1)
    	nh = 1;
    else if (dy > 0 && nh + ob.getY() >= getGridHeight())
    	nh = getGridHeight() - ob.getY();
    
    block.resize(nw, nh);
	}
	
	
	/**
	 * Shrinks the step so the selection stays inside the grid, then moves the items and CellRect
	 * by that many cells times ItemSize. With grid width 10, c = 7, w = 2 and dColumn = 3 the step
	 * becomes 10 - 9 = 1; with c = 1 and dColumn = -3 it becomes -1.
	 */
	public void nudgeSelection(int dColumn, int dRow)
	{
		Selection sel = getSelection();
		
		if (sel != null)
		{
			Bounds b = sel.getBounds();

			final int c = b.getX();
			final int r = b.getY();

			int x = dColumn;
			int y = dRow;
			
			if (c + x < 0)
				x = -c;
			else
			{
				if (x > 0)
				{
					final int w = b.getWidth();
					
					if (c + w + x >= getGridWidth())
			    	x = getGridWidth() - (c + w);
				}
			}
			
			if (r + y < 0)
				y = -r;
			else
			{
				if (y > 0)
				{
					final int h = b.getHeight();
					
					if (r + h + y >= getGridHeight())
				  	y = getGridHeight() - (r + h);
				}
			}
			
			if (x != 0 || y != 0)
			{
				x *= ItemSize;
				y *= ItemSize;
				
				sel.translate(x, y);
				CellRect.translate(x, y);

				// Dividing the pixel step by ItemSize gives back the cell step clamped above.
				Column += x / ItemSize;
				Row    += y / ItemSize;
				
			  cellGrid.refreshView();
			  
			  updateActionStates();
			}
		}
	}



/**
 * Turns the items inside the normalized cursor rectangle. A range that is not square and not the
 * whole grid gets a half turn: each item is mirrored through the centre, so with c = 0 and w = 4
 * an item of width 1 at column 0 moves to column 3. A square or the whole grid gets a quarter
 * turn, with vertical choosing the direction, and items that would leave the rectangle are
 * skipped.
 */
public void alignSelection(boolean vertical)
{
	final Selection sel = getSelection();
	
	if (sel == null)
		return;
	
	final ImmutableList itemList = sel.getItems();

	if (itemList.isEmpty())
		return;

	final int w  = Math.abs(ColumnSpan) + 1;
	final int h  = Math.abs(RowSpan) + 1;
	final int c  = Math.min(Column, Column + ColumnSpan);
	final int r  = Math.min(Row, Row + RowSpan);

	final int c1 = c + w;
	final int r1 = r + h;
	
	// True only when the cursor covers every cell; then items may go anywhere and the grid itself
	// is turned afterwards.
	final boolean gridSelection = c == 0 && r == 0 && layout.getColumns() == w && layout.getRows() == h;
	
	if (!gridSelection && w != h)
	{
		//	Not square: turn the items half around
		for (final Object o : itemList)
		{
			final Item item = (Item) o;
			final Bounds  bounds = item.getBounds();
			
			final int     ix = bounds.getX() - c;
			final int     iy = bounds.getY() - r;
			final int     bw = bounds.getWidth();
			final int     bh = bounds.getHeight();
			
			final int     nx = c + w - bw - ix;
			final int     ny = r + h - bh - iy;
			
			if (!gridSelection && (nx < c || ny < r || nx + bw > c1 || ny + bh > r1))
				continue;
			
			item.moveTo(nx, ny);
			
			if (item instanceof Adjustable)
				((Adjustable) item).setOrientation(4);
		}
	}
	else
	{
		// Orientation code handed to Adjustable items for the quarter turn.
		final int ori  = vertical? -2 : 2;
		
	  for (final Object o : itemList)
	  {			
			final Item item = (Item) o;
			final Bounds  bounds = item.getBounds();
			
			final int     ix = bounds.getX() - c;
			final int     iy = bounds.getY() - r;
			final int     bw = bounds.getWidth();
			final int     bh = bounds.getHeight();
	  
			int nx, ny;
			
			// Vertical maps (ix, iy) to (h - bh - iy, ix); in a 3 by 3 range a 1 by 1 item at the
			// top-left goes to column 2 of row 0.
			if (vertical)
			{
				nx = c + h - bh - iy;
				ny = r + ix;
			}
			else
			{
				nx = c + iy;
				ny = r + w - bw - ix;
			}
			
			// Width and height are swapped in the bounds check because the item is turned.
			if (!gridSelection && (nx < c || ny < r || nx + bh > c1 || ny + bw > r1))
				continue;
	  		  
			item.moveTo(nx, ny);
			
			// Blocks are resized with width and height exchanged to match the turn.
			if (item instanceof Block)
		  	((Block) item).resize(bh, bw);
			
			if (item instanceof Adjustable)
				((Adjustable) item).setOrientation(ori);
			
			if (item instanceof TextItem)
				((TextItem) item).setReversed(vertical);
	  }
		
		// Swaps the grid's row and column counts and selects the whole, turned grid again.
		if (gridSelection)
		{
			layout.resizeGrid(layout.getRows(), layout.getColumns());
			selectAll(false);
		}
	}
	
	cellGrid.refreshView();
}



	
	
	/**
	 * Acts only on an already cached selection: after prepareMove CellRect takes the selection's
	 * bounds, Column and Row move by the change in its origin, and the spans are set from its
	 * size.
	 */
	@Override
	public void undo()
	{
		if (Selection != null)
		{
			int c = CellRect.getX();
			int r = CellRect.getY();
			
			Selection.prepareMove();
			CellRect.setFrom(Selection.getBounds());
			
			int dx = CellRect.getX() - c;
			int dy = CellRect.getY() - r;
			
			Column += dx;
			Row    += dy;
			ColumnSpan = CellRect.getWidth() - 1;
			RowSpan    = CellRect.getHeight() - 1;
			
			cellGrid.refreshView();
		}
	}


	/**
	 * The host receives the selection's source before its items are deleted from the layout.
	 */
	@Override
	public void cut()
	{
		final Selection sel = getSelection();
		
		if (sel != null)
		{ 
			host.selectItemFor(sel.getSource());

			sel.deleteAll();
			layout.removeSelected();
			updateActionStates();
			cellGrid.refreshView();
		}
	}


	/**
	 * Hands the source to the host only; nothing is removed.
	 */
	@Override
	public void copy()
	{
		final Selection sel = getSelection();
		
		if (sel != null)
		{ 
			host.selectItemFor(sel.getSource());
			updateActionStates();
		}
	}


	/**
	 * The host's current tool sets the extent of CellRect from its bounds and builds the items for
	 * that rectangle, which become the cached selection; the spans are recomputed from the new
	 * size.
	 */
	@Override
	public void paste()
	{
		final RouteOrder tool = host.getCurrentTool();
		
		if (tool != null)
		{
			Bounds    bounds = tool.getBounds();
			
			CellRect.setExtent(bounds.getRight(), bounds.getBottom());
			final ImmutableList items  = tool.buildFor(CellRect);
			
			Selection  = layout.selectionFor(CellRect, items);
			ColumnSpan = CellRect.getWidth () - 1;
			RowSpan    = CellRect.getHeight() - 1;
			
			host.setItemsEnabled(isSingleCell());
	 		updateActionStates();
	 		
			cellGrid.refreshView();
		}
	}


	@Override
	public void onGroupSet()
	{
		addToGroup(false);
	}


	@Override
	public void onGroupUnset()
	{
		removeFromGroup(false);
	}


	private void rotateClockwise()
	{
		setFlippedState(true);
	}

	private void rotateCounterclockwise()
	{
		setFlippedState(false);
	}
	

	/**
	 * On one cell the host turns a part first; if none was turned, the first Adjustable item at
	 * the cursor is flipped and redrawn. A range is left unchanged.
	 */
	@Override
	public void setFlippedState(boolean clockwise)
	{
		if (isSingleCell() && host.turnPart(Column, Row, clockwise))
			return;
		if (isSingleCell())
		{
			Item op = firstItemAtCursor();
			
		  if (op instanceof Adjustable)
		  {
		  	Adjustable ad = (Adjustable) op;
		  	
		  	ad.setFlipped(clockwise);
		  	
		  	layout.refreshItem(op);
		  }
		}
	}
	

	@Override
	public void onUpdateEnabled()
	{
		host.setItemsEnabled(isSingleCell());
 		updateActionStates();
	}


	
	/**
	 * For a range, picks a leader by scanning the selected items: the loop stops at the first
	 * Track or Sign, so whichever comes first wins, and otherwise it remembers the first Lever
	 * and, while no Lever is found, the first Marker. The leader is attached followed by its
	 * followers: non-linked Triggers for a Track, non-linked Connectors for a Sign, all Triggers
	 * for a Lever, all Connectors for a Marker, or every ItemGroup when no leader exists.
	 */
	private void addToGroup(boolean reverse)
	{
		if (! isSingleCell())
		{
			final List itemList = getSelectedItems();
			
			Item trackItem  = null;
			Item signItem   = null;
			Item switchItem = null;
			Item childItem  = null;
			
			for (Item check : (List<Item>) itemList)
			{
				if (check instanceof Track)
				{
					trackItem = check;
					break;
				}
				else if (check instanceof Sign)
				{
					signItem = check;
					break;
				}
				else if (switchItem == null)	//	Search for a switch item, or else the first marker.
				{
					if (check instanceof Lever)
						switchItem = check;
					else if (childItem == null)
						if (check instanceof Marker)
							childItem = check;
				}
			}
			
			if (trackItem != null)
			{
				cellGrid.attachSelection((Track) trackItem);
				
				for (Item op : (List<Item>) itemList)
				{
					if (op instanceof Trigger && !(op instanceof LinkedItem))
						cellGrid.attachSelection((Trigger) op);
				}
			}
			else if (signItem != null)
			{
				cellGrid.attachSelection((Sign) signItem);
				
				for (Item op : (List<Item>) itemList)
				{
		  		if (op instanceof Connector && ! (op instanceof LinkedItem))
		  			cellGrid.attachSelection((Connector) op);
				}
			}
			else if (switchItem != null)
			{
				cellGrid.attachSelection((Lever) switchItem);
				
				for (Item op : (List<Item>) itemList)
				{
					if (op instanceof Trigger)
						cellGrid.attachSelection((Trigger) op);
				}
			}
			else if (childItem != null)
			{
				cellGrid.attachSelection((Marker) childItem);
				
				for (Item op : (List<Item>) itemList)
				{
					if (op instanceof Connector)
						cellGrid.attachSelection((Connector) op);
				}
			}
			else for (Item op : (List<Item>) itemList)
			{
				if (op instanceof ItemGroup)
					cellGrid.attachSelection((ItemGroup) op);
			}
		}
		else
		{
			// On one cell only a Cluster at the cursor is attached; anything else clears the grid
			// editor's selection.
			ItemGroup ti = findItem(reverse);
			
			if (ti instanceof Cluster)
			  cellGrid.attachSelection(ti);
			else
			  cellGrid.clearSelection();
		}
	}

	/**
	 * Passes the group at the cursor, which may be null, or every selected ItemGroup, to the grid
	 * editor's handleSelection.
	 */
	private void removeFromGroup(boolean reverse)
	{
		if (isSingleCell())
		{
			ItemGroup ti = findItem(reverse);

			cellGrid.handleSelection(ti);
		}
		else
		{
			for (Object o : getSelectedItems())
			{
				Item op = (Item) o;
				if (op instanceof ItemGroup)
					cellGrid.handleSelection((ItemGroup) op);
			}
		}
	}

	
	/**
	 * Collects connections from the whole layout, or from the selected items on a range, and shows
	 * them in a table dialog. An empty result only shows an information message titled with the
	 * layout name. Table edits are applied only when showDialog returns true, while the dialog's
	 * state is saved under the preference key either way.
	 */
	void showGroupConnections()
	{
		final TurnoutState tm = new TurnoutState();
		
		final CircularArrayDeque         items = layout.getConnections();
		final CircularArrayDeque list =
				tm.collect(items, isSingleCell()? items : getSelectedItems());
		
  	final JComponent parent = host.getContent();
  	
  	if (list.isEmpty())
  	{
  		final String title = this.layout.getTitle();
  		
  		JOptionPane.showMessageDialog(parent, Messages.getString("group.connections.none"), title, JOptionPane.INFORMATION_MESSAGE);
  		return;
  	}
  	
  	list.sortNatural();
  	
  	final String message = Messages.getFormatted("group.connections.update", list.size());
  	final ConfigElement  state = getModel().getPreference("dialog.group.connections", true);
  	
  	final ItemTable2 table  = new ItemTable2(list);
  	final ButtonDialog   dialog = ButtonDialog.create(parent, message, table.getComponent(), true);
  	
  	dialog.loadState(state);
  	
    if (dialog.showDialog())
    	table.updateItems();
    
  	dialog.saveState(state);
  	dialog.removeContent();
	}
	

	/**
	 * The zoom commands do nothing when the grid editor has no view.
	 */
	void zoomFit()
	{
		final GridView sb = cellGrid.getEditor();
		
		if (sb != null)
			sb.fitToWindow();
	}


	void zoomIn()
	{
		final GridView sb = cellGrid.getEditor();
		
		if (sb != null)
			sb.zoomIn();
	}


	void zoomOut()
	{
		final GridView sb = cellGrid.getEditor();
		
		if (sb != null)
			sb.zoomOut();
	}



	

	/**
	 * Restores only the anchor cell, and only when it lies inside the grid; a missing node or
	 * missing keys fall back to 0, 0.
	 */
	@Override
  public void loadState(ConfigElement node)
  {
  	if (node != null)
  	{
    	int c = node.getInt("x", 0);
    	int r = node.getInt("y", 0);
    	
    	if (c >= 0 && c < cellGrid.getWidth() && r >= 0 && r < cellGrid.getHeight())
    	  moveCursor(c,r, false);
    }
	}

	
	/**
	 * Saves only the anchor; the spans and selection are not kept.
	 */
	@Override
  public void saveState(ConfigElement node)
	{
		Preconditions.checkNotNull(node, "node");
		
		node.setInt("x", Column);
		node.setInt("y", Row);
	}
	
	
	/**
	 * Edits the part of the route key found at the point; a point without a route key does
	 * nothing.
	 */
	public void editItemAt(GridPoint pt)
	{
  	final RouteKey ca = layout.findKeyAt(pt);
  	
  	if (ca != null)
  		host.editItemFor(ca.locate(pt));
	}
	
	
	/**
	 * Offers the point to the items containing it, one after another, until one handles it: route
	 * keys get a new target from the host's editor, text and image items open their editors, and
	 * data items whose data owns a tab select that tab, stopping the search only if the host
	 * reports success. Backward searches from the last item.
	 */
	public void processItemsAt(GridPoint pt, boolean backward)
	{
		Predicate<Item> process = it ->
		{
			if (it.contains(pt))
			{
				if (it instanceof RouteKey)
				{
					RouteKey ca = (RouteKey) it;
					
					ca.setTarget(pt, host.editItemFor(layout, ca, pt));
					layout.refreshItem(ca);
					return true;
				}
	  		else if (it instanceof TextItem)
	  		{
	  			TextItem bl = (TextItem) it;
	  			
	  			host.editText(layout, bl);
	  			return true;
	  		}
	  		else if (it instanceof ImageItem)
	  		{
	  			ImageItem fi = (ImageItem) it;
	  			
	  			host.editImage(layout, fi);
	  			return true;
	  		}
	  		else if (it instanceof DataItem)
	  		{
      		ItemData md = ((DataItem) it).getData();

      		if (md instanceof TabOwner)
      			return host.selectTabContaining((TabOwner) md);
				}
			}
			
			return false;
		};
		
		if (backward)
			layout.filterLast(process);
		else
			layout.filterFirst(process);
	}
  
  
	/**
	 * Asks items containing the cell until one hit test fills the tracker, reads its text, then
	 * resets it; no hit gives null and no tooltip.
	 */
	@Override
  public String getToolTipText(int c, int r, MouseEvent e)
  {
  	if (tooltip != null)
  	{
  		final GridPoint gp = new GridPoint(c,r);
  		
  		if (layout.filterFirst(it -> it.contains(gp) && it.hitTest(tooltip, gp)) != null)
  		{
  			final String ts = tooltip.toString();
  			tooltip.reset();
  			
  	    return ts;
  	  }
  	  
  	  return null;
  	}
  	
  	return null;
  }
  

/**	***********	**
**	EVENT	HANDLERS	**
**	***********	*/


	/**
	 * The grid view hands its mouse and keys to the controls as canvas events, in unscaled content
	 * units; they are handled as the grid's input.
	 */
	@Override
	public void onPress(int x, int y, MouseEvent e)
	{
		// Each canvas event is passed on unchanged to the matching mouse or key handler below.
		mousePressed(x, y, e);
	}


	@Override
	public void onRelease(int x, int y, MouseEvent e)
	{
		mouseReleased(x, y, e);
	}


	@Override
	public void onDrag(int x, int y, MouseEvent e)
	{
		mouseDragged(x, y, e);
	}


	@Override
	public void onKeyPressed(KeyEvent e)
	{
		keyPressed(e);
	}


  /**
   * Only the primary button acts. The pressed cell is remembered for a later part move, the host
   * may place a palette part there, and the cursor jumps to the cell or extends to it with Shift.
   */
  @Override
	public void mousePressed(int c, int r, MouseEvent e)
	{ 
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			// A part picked in the palette is placed in the empty cell; a part pressed on is moved
			// to the cell where the button is released.
			pressedCell = new Point(c / ItemSize, r / ItemSize);
			host.placePart(pressedCell.x, pressedCell.y);
			selectCellAt(c, r, e.isShiftDown());
		}
	}



	@Override
	public void mouseReleased(int c, int r, MouseEvent e)
	{
		// If the host moved a part from the pressed cell to the release cell, the cursor collapses
		// onto the release cell and no other release handling runs; pressedCell is cleared only in
		// this case.
		if (e.getButton() == MouseEvent.BUTTON1 && pressedCell != null
				&& host.movePart(pressedCell.x, pressedCell.y, c / ItemSize, r / ItemSize))
		{
			pressedCell = null;
			selectCellAt(c, r, false);
			return;
		}
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			//	Dit MOET even op continue=true!
			selectCellAt(c,r, true);
			
	  	// On a double click the host edits a part at the cell first; otherwise the shortcut key
	  	// edits a route key, and without it the items are processed, searching backward with
	  	// Shift.
	  	if (InputModifiers.isDoubleClick(e))
	  	{
	  		final GridPoint pt = new GridPoint(c,r);
			  	
	      if (host.editPart(c / ItemSize, r / ItemSize))
	      	return;
	      if (InputModifiers.isShortcutDown(e))
	      	editItemAt(pt);
	      else
	        processItemsAt(pt, e.isShiftDown());
			}
		}
	}


	/**
	 * Any drag extends the cursor from its anchor.
	 */
	@Override
	public void mouseDragged(int c, int r, MouseEvent e)
	{
		selectCellAt(c,r, true);
	}



	/**
	 * Arrow keys move the moving corner one cell, extending with Shift; Alt passes the step to
	 * moveBy; the shortcut key alone triggers host actions, and with Shift it nudges the selection
	 * when there is room. The other keys mostly need Alt or Shift and are consumed only when they
	 * act.
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		final int key = e.getKeyCode();
		
		switch (key)
		{
			case KeyEvent.VK_ENTER :
			{
				if (InputModifiers.isShortcutDown(e))
					editItemAt(getCursorPoint());
				else
					processItemsAt(getCursorPoint(), false);

				e.consume();
				break;
			}
			case KeyEvent.VK_UP :	//	macht het gebruik van de alt key nodig
			{
				if (InputModifiers.isAltDown(e))
				{
					moveBy(0,-1, e.isShiftDown());
				}
				else if (InputModifiers.isShortcutDown(e))
				{
					if (! e.isShiftDown())
						host.resetItems();
					else if (Row + Math.min(RowSpan, 0) > 0)
						nudgeSelection(0,-1);
				}
				else if (Row + RowSpan > 0)
			  	moveCursor(Column + ColumnSpan, Row + RowSpan - 1, e.isShiftDown());
			  
			  e.consume();
				break;
			}
			case KeyEvent.VK_DOWN :	//	macht gebruik van alt key nodig.
			{
				if (InputModifiers.isAltDown(e))
				{
					moveBy(0, 1, e.isShiftDown());
				}
				else if (InputModifiers.isShortcutDown(e))
				{
					if (! InputModifiers.isShiftDown(e))
						host.refreshItems();
					else if (Row + Math.max(RowSpan, 0) + 1 < cellGrid.getHeight())
						nudgeSelection(0, 1);
				}
				else if (Row + RowSpan + 1 < cellGrid.getHeight())
			  	moveCursor(Column + ColumnSpan, Row + RowSpan + 1, e.isShiftDown());
			  
			  e.consume();
				break;
			}
			case KeyEvent.VK_LEFT :	//	macht gebruik van alt key nodig.
			{
				if (InputModifiers.isAltDown(e))
				{
					moveBy(-1, 0, e.isShiftDown());
				}
				else if (InputModifiers.isShortcutDown(e))
				{
					if (! InputModifiers.isShiftDown(e))
						host.setItemsEditable(false);
					else if (Column + Math.min(ColumnSpan, 0) > 0)
						nudgeSelection(-1, 0);
				}
				else if (Column + ColumnSpan > 0)
			  	moveCursor(Column + ColumnSpan - 1, Row + RowSpan, e.isShiftDown());
			  
			  e.consume();
				break;
			}
			case KeyEvent.VK_RIGHT :	//	macht gebruik van alt key nodig
			{
				if (e.isAltDown())
				{
					moveBy(1, 0, e.isShiftDown());
				}
				else if (InputModifiers.isShortcutDown(e))
				{
					if (! InputModifiers.isShiftDown(e))
						host.setItemsEditable(true);
					else if (Column + Math.max(ColumnSpan, 0) + 1 < cellGrid.getWidth())
						nudgeSelection(1, 0);
				}
				else if (Column + ColumnSpan + 1 < cellGrid.getWidth())
			  	moveCursor(Column + ColumnSpan + 1, Row + RowSpan, e.isShiftDown());
			  
			  e.consume();
				break;
			}
			case KeyEvent.VK_COMMA :
			case KeyEvent.VK_LESS :
			{
				if (InputModifiers.isAltDown(e))
				{
					host.moveSelectedLeft();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_EQUALS :
			case KeyEvent.VK_PLUS :
			{
				if (InputModifiers.isAltDown(e))
				{
					host.addTab();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_MINUS :
			{
				if (InputModifiers.isAltDown(e))
				{
					host.removeSelectedTab();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_PERIOD :
			case KeyEvent.VK_GREATER :
			{
				if (InputModifiers.isAltDown(e))
				{
					host.moveSelectedRight();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_PAGE_UP :
			{
				if (InputModifiers.isAltDown(e))
				{
					host.scrollTabsLeft();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_PAGE_DOWN :
			{
				if (InputModifiers.isAltDown(e))
				{
					host.scrollTabsRight();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_HOME:
			{
				// With the shortcut key the host's item position is reset, but only for one cell;
				// without it the cursor returns to the origin.
				if (InputModifiers.isShortcutDown(e))
				{
					if (isSingleCell())
						host.setItemPosition(0);
				}
				else
					moveCursor(0,0, false);
				
				e.consume();
				break;
			}
			case KeyEvent.VK_SLASH :
			case KeyEvent.VK_BACK_SLASH :
			{
				editItemAt(getCursorPoint());
				e.consume();
				break;
			}
			
			case KeyEvent.VK_A :
			{
				// A selects the whole grid, Shift+A the bounding box of the items.
				selectAll(InputModifiers.isShiftDown(e));
				e.consume();
				break;
			}
			
			case KeyEvent.VK_B :
	    {
				if (InputModifiers.isShiftDown(e))
					transformSelection(new SelectBlockAction(this));
				else
					transformSelection(new DeselectBlockAction(this));
				
				e.consume();
				break;
			}
			case KeyEvent.VK_C :
			{
				if (e.isShiftDown())
				{
					final int  w = 1;
					// Shift+C shifts the grid by one column and one row, or with Alt by one column
					// only.
					final int  h = InputModifiers.isAltDown(e)? 0 : 1;
					
					shiftGrid(w,h);
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_E :
			{
				if (InputModifiers.isShiftDown(e))
				{
					transformSelection(new TextItem(TextStyle.DEFAULT));
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_F :
			{
				transformSelection(new FindAction(this));
				e.consume();
				break;
			}
			case KeyEvent.VK_G :
			{
				if (InputModifiers.isAltDown(e))
				{
					if (InputModifiers.isShiftDown(e))
						removeFromGroup(true);
					else
						addToGroup(true);
					
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_H :
			{
				if (InputModifiers.isShiftDown(e))
				{
					transformSelection(new NoteItem());
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_I :
			{
				if (InputModifiers.isShiftDown(e))
				{
					transformSelection(new ImageItem());
					e.consume();
				}
				else if (InputModifiers.isAltDown(e))
				{
					host.insertSelectedTab();
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_L :
			{
				transformSelection(new LinkAction(this));
				e.consume();
				break;
			}
			case KeyEvent.VK_P :
			{
				if (InputModifiers.isShiftDown(e))
					transformSelection(new PaintAction());
				else
					transformSelection(new PlaceAction(this));
				
				e.consume();
				break;
			}
			case KeyEvent.VK_R :
			{
				if (InputModifiers.isShortcutDown(e))
				{
					host.setItemsEditable(false);
					e.consume();
				}
				else if (InputModifiers.isAltDown(e))
				{
					host.renameSelectedTab();
					e.consume();
				}
				else if (InputModifiers.isShiftDown(e))
				{
					alignSelection(false);
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_S :
			{
				if (InputModifiers.isShiftDown(e))
					transformSelection(new SaveAsAction());
				else
					transformSelection(new SaveAction(this));
				
				e.consume();
				break;
			}
			case KeyEvent.VK_T :
			{
				if (InputModifiers.isShortcutDown(e))
				{
					host.setItemsEditable(true);
					e.consume();
				}
				else if (InputModifiers.isShiftDown(e))
				{
					alignSelection(true);
					e.consume();
				}
				break;
			}
			
		}
	}
	
	
	/**
	 * Centre of the anchor cell in the same coordinates the mouse handlers receive; Column 2 gives
	 * x = 2.5 * 21 = 52.5.
	 */
	private GridPoint getCursorPoint()
	{
		return new GridPoint((Column + 0.5) * ItemSize, (Row + 0.5) * ItemSize);
	}
	
	
	/**
	 * Arranges the shared actions in three groups: edit commands, turning and grouping, and zoom.
	 */
	public ToolBars createToolBar()  
	{
		ToolBars bar = new ToolBars(true);
		
		bar.addFirstAction(browserAction);

		bar.addFirstSeparator();

		bar.addFirstAction(removeAction);
		bar.addFirstAction(undoAction);
		bar.addFirstAction(cutAction);		
		bar.addFirstAction(copyAction);
		bar.addFirstAction(pasteAction);
		
		bar.addSecondAction(clockwiseAction);
		bar.addSecondAction(counterclockwiseAction);
		
		bar.addSecondSeparator();

		bar.addSecondAction(addToGroupAction);
		bar.addSecondAction(removeFromGroupAction);
		
		bar.addSecondAction(magnetAction);


		bar.addThirdAction(zoomInAction);
		bar.addThirdAction(zoomOutAction);
		bar.addThirdAction(zoomFitAction);

		
		return bar;
	}
	
	
}
