/*
 * Implements a cell-based cursor editor for a switchboard diagram, keeping an anchor cell plus a
 * signed extent and mirroring them in the pixel rectangle cursorRect. Mouse and key events turn
 * into cell moves through selectAt and moveCursor, which reshape cursorRect, scroll the changed
 * region into view and refresh which actions are enabled. The elements under the cursor are found
 * lazily by getSelection and cached in the selection field until the cursor moves or the selection
 * is released. Actions are built once in the constructor and shared by key bindings, the popup
 * menu and every toolbar panel made by createContextMenu. Set the layout with onToolChanged before
 * calling anything that reads it; only getSelection tolerates a null layout.
 */
package nl.gallafen.train.swing.dispatch;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.input.InputUtil;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.editor3.BlockDiagramPanel;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;
import nl.gallafen.train.swing.editor3.SwitchboardController;
import nl.gallafen.train.swing.render.DiagramPalette;
import nl.gallafen.train.swing.render.Direction;
import nl.gallafen.train.swing.render.ElementMarker;
import nl.gallafen.train.swing.render.ElementSelection;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.LinkItem;
import nl.gallafen.train.swing.render.MouseKeyFocusHandler;
import nl.gallafen.train.swing.render.Placeable;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackControl;
import nl.gallafen.train.swing.render.TrackLayout;
import nl.gallafen.train.swing.render.TrainItem;
import nl.gallafen.train.swing.board.BuildingItem;
import nl.gallafen.train.swing.render.board.EndpointItem;
import nl.gallafen.train.swing.board.ImageItem;
import nl.gallafen.train.swing.board.PlatformItem;
import nl.gallafen.train.swing.board.StationItem;

/**
 * Serves as mouse/key handler, painter and palette target for one diagram panel, with all cursor
 * state held in the fields below.
 */
public final class SwitchboardEditor extends PopupMenuHandler implements Configurable, MouseKeyFocusHandler, ToolPainter, DiagramPalette {
	/**
	 * Pixels per grid cell; every conversion between pixel and cell coordinates multiplies or
	 * divides by this value.
	 */
	private static final int CELL_SIZE = 21;
	private static final int CELL_SIZE_ALT = 21;
	/**
	 * Two-pixel outline used by paintOverlay for a single-cell cursor.
	 */
	private static final Stroke SELECTION_STROKE = new BasicStroke(2);
	/**
	 * Outline colour when the owner component has keyboard focus; UNFOCUS_COLOR is used otherwise.
	 */
	private static final Color FOCUS_COLOR = new Color(240, 0, 0);
	private static final Color UNFOCUS_COLOR = new Color(192, 128, 128);
	/**
	 * Fill colour that paintBackground uses for a marked area of more than one cell.
	 */
	private static final Color HIGHLIGHT_COLOR = new Color(181, 213, 255);

	private Action browseAction;
	private Action clearAction;
	private Action removeAction;
	private Action removeBelowAction;
	private Action drawAction;
	private Action packAction;
	private Action undoAction;
	private Action cutAction;
	private Action copyAction;
	private Action pasteAction;
	private Action turnClockAction;
	private Action turnCounterAction;
	private Action blockSetAction;
	private Action blockUnsetAction;
	private NamedAction zoomInAction;
	private NamedAction zoomOutAction;
	private NamedAction zoomFitAction;

	private final SwitchboardController controller;
	private TrackLayout layout;
	private final BlockDiagramPanel diagramPanel;

	// Anchor cell of the cursor and the extent of the marked area relative to it (may be negative)
	private int cursorX;
	private int cursorY;
	private int extentX;
	private int extentY;

	/**
	 * Pixel rectangle of the whole marked area, top-left at the smaller corner whatever the sign
	 * of the extent; starts as cell (0,0).
	 */
	private final Rectangle cursorRect = new Rectangle(0, 0, CELL_SIZE, CELL_SIZE);
	/**
	 * Holds the old cursorRect during a move, so its union with the new one covers both and can be
	 * scrolled into view.
	 */
	private Rectangle dirtyRect = new Rectangle(cursorRect);
	/**
	 * Cached result of getSelection; null means not yet computed. moveCursor drops it without
	 * deselecting, while releaseSelection deselects it first.
	 */
	private ElementSelection selection;

	/**
	 * The controller is stored before initActions runs because initActions ends with
	 * updateActionStates, which reads controller; layout is still null here, so getSelection
	 * returns null at that point.
	 */
	public SwitchboardEditor(SwitchboardController controller, BlockDiagramPanel diagramPanel) {
		super(diagramPanel.getDiagram());
		this.controller = controller;
		this.diagramPanel = diagramPanel;
		initActions();
	}

	private void releaseSelection() {
		if (selection != null) {
			selection.deselect();
			selection = null;
		}
	}

	/**
	 * Collapses the cursor to cell (0,0) and deselects any selection; it does not repaint or
	 * update the actions.
	 */
	public void reset() {
		releaseSelection();
		cursorX = 0;
		cursorY = 0;
		extentX = 0;
		extentY = 0;
		cursorRect.setBounds(0, 0, CELL_SIZE, CELL_SIZE);
	}

	/**
	 * The extents are offsets from the anchor, so 0 and 0 means a one-cell cursor.
	 */
	private boolean isSingleCell() {
		return extentX == 0 && extentY == 0;
	}

	public TrackLayout getLayout() {
		return layout;
	}

	public void onToolChanged(TrackLayout layout) {
		this.layout = layout;
	}

	/**
	 * Integer division drops a partial column: a width of 430 pixels gives 430 / 21 = 20 columns.
	 */
	public int getColumnCount() {
		return layout.getRotation() / CELL_SIZE;
	}

	public int getRowCount() {
		return layout.getDirection() / CELL_SIZE;
	}

	/**
	 * Creates every action, registers the editing ones in the panel's ActionMap, binds their keys
	 * in the ancestor-of-focused input map, and fills the popup menu in separator-divided groups.
	 */
	public void initActions() {
		clearAction = new CommandAction(this, "switchboard.clear", "image.icon.new");
		packAction = new OpenAction(this, "switchboard.pack", "image.icon.pack");
		browseAction = new SaveAction2(this, "switchboard.item.browser", "image.icon.browser");
		drawAction = new UndoAction(this, "switchboard.item.draw", "image.icon.draw");
		removeAction = new RedoAction(this, "switchboard.item.remove", "image.icon.trash");
		removeBelowAction = new ResetAction2(this, "switchboard.item.remove.below", "image.icon.trash");
		undoAction = new CopyAction(this, "main.action.edit.undo", "image.icon.undo");
		cutAction = new PasteAction(this, "main.action.edit.cut", "image.icon.cut");
		copyAction = new DeleteAction(this, "main.action.edit.copy", "image.icon.copy");
		pasteAction = new ResetAction(this, "main.action.edit.paste", "image.icon.paste");
		turnClockAction = new EnableAction(this, "switchboard.item.turn.clock", "image.icon.clockwise");
		turnCounterAction = new DisableAction(this, "switchboard.item.turn.counter", "image.icon.counterclockwise");
		blockSetAction = new RefreshAction(this, "switchboard.item.block.set", "image.icon.add");
		blockUnsetAction = new StepAction(this, "switchboard.item.block.unset", "image.icon.remove");
		zoomInAction = new SaveAction(this, "main.zoom.in", "image.icon.zoom.in", "image.icon.zoom.in");
		zoomOutAction = new LoadAction(this, "main.zoom.out", "image.icon.zoom.out", "image.icon.zoom.out");
		zoomFitAction = new ClearAction(this, "main.zoom.fit", "image.icon.zoom", "image.icon.zoom");

		// Platform menu shortcut modifier, used for the undo, cut, copy and paste strokes and for
		// the zoom menu.
		int key = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		InputMap map = ((SwitchboardPanel) view).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actions = ((SwitchboardPanel) view).getActionMap();

		NamedAction.bindAction(actions, browseAction);
		NamedAction.bindAction(actions, packAction);
		NamedAction.bindAction(actions, drawAction);
		NamedAction.bindAction(actions, removeAction);
		NamedAction.bindAction(actions, removeBelowAction);
		NamedAction.bindAction(actions, clearAction);
		NamedAction.bindAction(actions, undoAction);
		NamedAction.bindAction(actions, cutAction);
		NamedAction.bindAction(actions, copyAction);
		NamedAction.bindAction(actions, pasteAction);
		NamedAction.bindAction(actions, turnClockAction);
		NamedAction.bindAction(actions, turnCounterAction);
		NamedAction.bindAction(actions, blockSetAction);
		NamedAction.bindAction(actions, blockUnsetAction);

		// Backspace is put straight into the input map and Delete goes through bindAccelerator;
		// both lead to the remove actions, with Shift choosing removeBelowAction.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), removeAction);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK), removeBelowAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), drawAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), removeBelowAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_Z, key), undoAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_X, key), cutAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_C, key), copyAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_V, key), pasteAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), browseAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), packAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), turnClockAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), turnCounterAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), blockSetAction);
		NamedAction.bindAccelerator(map, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_MASK), blockUnsetAction);

		popupMenu.add(browseAction);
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
		popupMenu.add(turnClockAction);
		popupMenu.add(turnCounterAction);
		popupMenu.addSeparator();
		popupMenu.add(blockSetAction);
		popupMenu.add(blockUnsetAction);
		popupMenu.addSeparator();
		buildZoomMenu(key);
		updateActionStates();
	}

	/**
	 * Only undo, cut, copy, paste and the two turn actions are updated here; the others keep
	 * whatever enabled state they already have. Calling getSelection may compute and cache the
	 * selection.
	 */
	public void updateActionStates() {
		boolean hasCell = isSingleCell();
		ElementSelection selection = getSelection();
		// True only when a selection exists and its isSelected() returns false.
		boolean hasSelection = selection != null && !selection.isSelected();
		// The turn actions also need a one-cell cursor, so they stay disabled for any marked area.
		boolean singleSelection = hasCell && hasSelection;

		undoAction.setEnabled(selection != null && selection.getPrev());
		cutAction.setEnabled(hasSelection);
		copyAction.setEnabled(hasSelection);
		pasteAction.setEnabled(controller.getCurrentItem() != null);
		turnClockAction.setEnabled(singleSelection);
		turnCounterAction.setEnabled(singleSelection);
	}

	/**
	 * Fills the marked area only when it spans more than one cell; a single cell gets the outline
	 * from paintOverlay instead.
	 */
	public void paintBackground(Graphics2D g, SymbolStyle style, JComponent owner) {
		if (!isSingleCell()) {
			g.setColor(HIGHLIGHT_COLOR);
			g.fill(cursorRect);
		}
	}

	public void paintOverlay(Graphics2D g, SymbolStyle style, JComponent owner) {
		if (isSingleCell()) {
			// The previous stroke is restored afterwards so painting that follows on the same
			// Graphics2D keeps its own stroke.
			Stroke previous = g.getStroke();
			g.setStroke(SELECTION_STROKE);
			g.setColor(owner.isFocusOwner() ? FOCUS_COLOR : UNFOCUS_COLOR);
			g.draw(cursorRect);
			g.setStroke(previous);
		}
	}

	/**
	 * Converts a pixel point to a cell and moves or extends the cursor there. Points past the
	 * right or bottom edge are first clamped to the layout's last pixel: with a 420-pixel width, x
	 * = 500 becomes 419 / 21 = column 19.
	 */
	private void selectAt(int x, int y, boolean extend) {
		int cellX = Math.min(x, layout.getRotation() - 1) / CELL_SIZE;
		int cellY = Math.min(y, layout.getDirection() - 1) / CELL_SIZE;

		// Java division truncates toward zero, so x = -5 already gives 0, but x = -30 gives -1 and
		// is raised to 0 here.
		if (cellX < 0) {
			cellX = 0;
		}
		if (cellY < 0) {
			cellY = 0;
		}

		moveCursor(cellX, cellY, extend);
	}

	/**
	 * maxX and maxY are pixel sizes. If the anchor lies outside the resulting grid, it is moved to
	 * the last column and/or row and the cursor collapses to one cell; an axis that still fits
	 * keeps its value.
	 */
	public void clampCursor(int maxX, int maxY) {
		boolean moved = false;
		int gridX = maxX / CELL_SIZE;
		int gridY = maxY / CELL_SIZE;
		int newX = cursorX;
		int newY = cursorY;

		if (cursorX >= gridX) {
			newX = gridX - 1;
			moved = true;
		}

		if (cursorY >= gridY) {
			newY = gridY - 1;
			moved = true;
		}

		if (moved) {
			moveCursor(newX, newY, false);
		}
	}

	/**
	 * With mark set, selects the bounding box of all layout items in cells; otherwise it selects
	 * the whole grid. Any previous selection is deselected first.
	 */
	public void selectAll(boolean mark) {
		releaseSelection();

		if (mark) {
			// newX/newY start at MAX_VALUE and hold the smallest origin. newWidth/newHeight
			// actually hold the right and bottom edges, and are turned into sizes only in the
			// final call.
			int newX = Integer.MAX_VALUE;
			int newY = Integer.MAX_VALUE;
			int newWidth = 0;
			int newHeight = 0;

			for (LayoutElement item : (List<LayoutElement>) layout.getItems()) {
				// The item's x comes from getLength, its width from getGridHeight, its y from
				// getGridWidth and its height from getDirection.
				int itemX = item.getLength();
				int itemWidth = itemX + item.getGridHeight();
				int itemY = item.getGridWidth();
				int itemHeight = itemY + item.getDirection();

				if (itemX < newX) {
					newX = itemX;
				}
				if (itemWidth > newWidth) {
					newWidth = itemWidth;
				}
				if (itemY < newY) {
					newY = itemY;
				}
				if (itemHeight > newHeight) {
					newHeight = itemHeight;
				}
			}

			// An empty layout leaves newX at MAX_VALUE, which fails this test, so nothing is
			// marked. Example: items at (2,3) size 1x1 and (5,1) size 2x2 give x 2, right edge 7,
			// y 1, bottom edge 4, so the bounds are (2,1,5,3).
			if (newX <= newWidth && newY <= newHeight) {
				setSelectionBounds(newX, newY, newWidth - newX, newHeight - newY);
			}
		} else {
			setSelectionBounds(0, 0, getColumnCount(), getRowCount());
		}
	}

	/**
	 * Width and height are in cells and stored as extent = size - 1, so the anchor ends up
	 * top-left with a non-negative extent: width 5 gives extentX 4 and a rectangle 105 pixels
	 * wide. Unlike moveCursor, this does not scroll.
	 */
	private void setSelectionBounds(int cursorX, int cursorY, int width, int height) {
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		extentX = width - 1;
		extentY = height - 1;

		cursorRect.setBounds(cursorX * CELL_SIZE, cursorY * CELL_SIZE, width * CELL_SIZE, height * CELL_SIZE);
		updateActionStates();
		diagramPanel.repaintDiagram();
	}

	/**
	 * With mark, the anchor stays fixed and the target becomes the opposite corner; otherwise the
	 * cursor becomes a single cell at the target. If nothing changes, nothing is repainted or
	 * scrolled.
	 */
	private void moveCursor(int cursorX, int cursorY, boolean mark) {
		boolean changed = false;

		// The cached selection is dropped even when the cursor ends up not moving, so the next
		// getSelection recomputes it.
		selection = null;
		dirtyRect.setRect(cursorRect);

		if (mark) {
			// A signed extent; it is negative when the target lies left of or above the anchor.
			int newX = cursorX - this.cursorX;
			int newY = cursorY - this.cursorY;

			if (extentX != newX || extentY != newY) {
				// For a negative extent the rectangle starts at the target: anchor column 4 with
				// target 2 gives x = 42 and width 3 * 21 = 63, covering columns 2 to 4.
				if (newX < 0) {
					cursorRect.x = cursorX * CELL_SIZE;
					cursorRect.width = (1 - newX) * CELL_SIZE;
				} else {
					cursorRect.x = this.cursorX * CELL_SIZE;
					cursorRect.width = (1 + newX) * CELL_SIZE;
				}

				if (newY < 0) {
					cursorRect.y = cursorY * CELL_SIZE;
					cursorRect.height = (1 - newY) * CELL_SIZE;
				} else {
					cursorRect.y = this.cursorY * CELL_SIZE;
					cursorRect.height = (1 + newY) * CELL_SIZE;
				}

				extentX = newX;
				extentY = newY;
				changed = true;
			}
		} else if (this.cursorX != cursorX || this.cursorY != cursorY) {
			this.cursorX = cursorX;
			this.cursorY = cursorY;
			extentX = 0;
			extentY = 0;

			cursorRect.x = cursorX * CELL_SIZE;
			cursorRect.width = CELL_SIZE;
			cursorRect.y = cursorY * CELL_SIZE;
			cursorRect.height = CELL_SIZE;
			changed = true;
		}

		if (changed) {
			// Scrolls to cover both the old and new rectangles, and tells the controller whether
			// the cursor is a single cell.
			dirtyRect = dirtyRect.union(cursorRect);
			diagramPanel.scrollTo(dirtyRect);
			controller.setReadOnly(isSingleCell());
			updateActionStates();
		}
	}

	/**
	 * Coordinates are pixels; the activate flag is passed straight through to layout.getItemAt.
	 */
	private LayoutElement findItemAt(int x, int y, boolean activate) {
		return layout.getItemAt(x, y, activate);
	}

	private LayoutElement findItemUnderCursor() {
		// Both cursor lookups use the top-left pixel of cursorRect, which is the anchor cell only
		// while the extent is not negative.
		return findItemAt(cursorRect.x, cursorRect.y, true);
	}

	private LayoutElement findItemAtCursorExact() {
		return findItemAt(cursorRect.x, cursorRect.y, false);
	}

	private Placeable findBlockAtCursor() {
		return layout.getPartAt(cursorRect.x, cursorRect.y);
	}

	/**
	 * Returns the current selection's getBounds list, or an empty list when nothing is selected.
	 */
	private ImmutableList getSelectionItems() {
		TrainItem train = getSelection();
		return train != null ? train.getBounds() : ImmutableList.empty();
	}

	/**
	 * Computes the selection lazily. A single cell resolves the item under the cursor and asks
	 * layout.findItem for it, while an area uses layout.findAt over cursorRect. If the lookup
	 * finds nothing, the field stays null and is retried on the next call.
	 */
	public ElementSelection getSelection() {
		if (selection == null && layout != null) {
			if (isSingleCell()) {
				LayoutElement item = findItemUnderCursor();
				if (item != null) {
					selection = layout.findItem(item);
				}
			} else {
				selection = layout.findAt(cursorRect);
			}
		}
		return selection;
	}

	/**
	 * Collapses the cursor onto the element's cell, using getLength as the column and getGridWidth
	 * as the row. Track controls are also toggled on the diagram panel.
	 */
	public void selectItem(LayoutElement layoutItem) {
		moveCursor(layoutItem.getLength(), layoutItem.getGridWidth(), false);
		if (layoutItem instanceof TrackControl) {
			diagramPanel.toggleItem(layoutItem);
		}
	}

	/**
	 * Turns the signed extent into a top-left origin and a positive size. Example: anchor (5,5)
	 * with extent (-2,1) gives origin (3,5) and grid size 3x2. The block is then handed to
	 * layout.removeItem.
	 */
	private void placeBlock(Placeable block) {
		int itemX = cursorX;
		int itemY = cursorY;
		int itemWidth = extentX;
		int itemHeight = extentY;

		if (itemWidth < 0) {
			itemX += itemWidth;
			itemWidth = -itemWidth;
		}

		if (itemHeight < 0) {
			itemY += itemHeight;
			itemHeight = -itemHeight;
		}

		block.setPosition(itemX, itemY, false);
		block.setGridSize(itemWidth + 1, itemHeight + 1);
		layout.removeItem(block);
		updateActionStates();
	}

	/**
	 * Places a copy of the controller's selected element over the marked area. A Placeable becomes
	 * one block stretched over the whole area; any other element is copied once per cell.
	 */
	public void pasteItems() {
		LayoutElement item = controller.getSelectedElement();

		if (item != null) {
			selection = null;

			if (item instanceof Placeable) {
				placeBlock((Placeable) item.copy());
			} else {
				// Example: anchor (3,0) with extent (-1,2) gives width 2, height 3 and origin
				// (2,0), so six copies are placed.
				int width = Math.abs(extentX) + 1;
				int height = Math.abs(extentY) + 1;
				int newX = Math.min(cursorX, cursorX + extentX);
				int newY = Math.min(cursorY, cursorY + extentY);
				List copies = ListFactory.withCapacity(width * height);

				for (int offsetY = 0; offsetY < height; offsetY++) {
					for (int offsetX = 0; offsetX < width; offsetX++) {
						LayoutElement copy = item.copy();
						copy.setPosition(newX + offsetX, newY + offsetY, false);
						layout.removeItem(copy);
						diagramPanel.attachItem(copy);
						copies.add(copy);
					}
				}

				// The new copies become the cached selection, so cut, copy and turn act on what
				// was just pasted.
				selection = layout.findAllIn(cursorRect, copies);
				updateActionStates();
			}
		}
	}

	public void deleteSelected() {
		eraseSelection();
	}

	/**
	 * Places the element selected in the palette at the cursor.
	 */
	public void activate() {
		pasteItems();
	}

	public void delete() {
		deleteSelected();
	}

	/**
	 * Moves the selection one column to the right, or to the left.
	 */
	public void nudge(boolean forward) {
		moveSelection(forward ? 1 : -1, 0);
	}

	/**
	 * Brings the actions in line with the palette and the selection.
	 */
	public void apply() {
		updateActionStates();
	}

	/**
	 * On a single cell, finds the item with activate set to false and passes it to layout.addItem;
	 * a marked area goes through eraseSelection.
	 */
	public void removeItemAtCursor() {
		if (isSingleCell()) {
			LayoutElement item = findItemAtCursorExact();
			if (item != null) {
				layout.addItem(item);
				updateActionStates();
			}
		} else {
			eraseSelection();
		}
	}

	/**
	 * Calls getItem on the selection, then refreshes the layout and the action states; does
	 * nothing when getSelection finds nothing.
	 */
	private void eraseSelection() {
		ElementSelection selection = getSelection();
		if (selection != null) {
			selection.getItem();
			layout.refresh();
			updateActionStates();
		}
	}

	/**
	 * Clears only after controller.confirm returns true. The cursor is left where it was, unlike
	 * newLayout, which clears without asking and returns the cursor to (0,0).
	 */
	public void clearLayout() {
		if (controller.confirm("switchboard.confirm.clear")) {
			selection = null;
			layout.clear();
		}
	}

	public void openBrowser() {
		controller.browse();
	}

	public void newLayout() {
		layout.clear();
		moveCursor(0, 0, false);
	}

	/**
	 * The boolean picks the behaviour: true resizes the block at the cursor by the two deltas,
	 * false passes them to diagramPanel.selectCell. keyPressed sends Alt+arrow here, with Shift
	 * choosing the resize.
	 */
	public void activateAt(int pivotY, int direction, boolean pivotX) {
		if (pivotX) {
			Placeable partAt = findBlockAtCursor();
			if (partAt != null) {
				resizeBlock(partAt, pivotY, direction);
			}
		} else {
			diagramPanel.selectCell(pivotY, direction);
		}
	}

	/**
	 * The new size is the current size plus the delta, never below 1 cell, and growth stops at the
	 * grid edge. Example: with 20 columns, a block at column 17 of width 3 grown by 1 gives 4, and
	 * 4 + 17 >= 20 caps it at 20 - 17 = 3.
	 */
	public void resizeBlock(Placeable part, int pivotY, int direction) {
		int itemWidth = part.getGridHeight() + pivotY;
		int itemHeight = part.getDirection() + direction;

		if (itemWidth < 1) {
			itemWidth = 1;
		} else if (pivotY > 0) {
			int maxWidth = getColumnCount();
			int btmRight = part.getLength();
			if (itemWidth + btmRight >= maxWidth) {
				itemWidth = maxWidth - btmRight;
			}
		}

		if (itemHeight < 1) {
			itemHeight = 1;
		} else if (direction > 0) {
			int maxHeight = getRowCount();
			int btmRight = part.getGridWidth();
			if (itemHeight + btmRight >= maxHeight) {
				itemHeight = maxHeight - btmRight;
			}
		}

		part.setGridSize(itemWidth, itemHeight);
		diagramPanel.repaintDiagram();
	}

	/**
	 * The two parameters are the column and row deltas in cells. The selection's pixel bounds (x
	 * from unlink(), y, width, height) are converted to cells and the move is clamped so the area
	 * stays inside the grid.
	 */
	public void moveSelection(int pivotY, int direction) {
		ElementSelection selection = getSelection();
		if (selection == null) {
			return;
		}

		int itemX = selection.unlink() / CELL_SIZE;
		int itemY = selection.getY() / CELL_SIZE;
		int newX = pivotY;
		int newY = direction;

		if (itemX + newX < 0) {
			newX = -itemX;
		} else if (newX > 0) {
			int itemWidth = selection.getWidth() / CELL_SIZE;
			int maxWidth = getColumnCount();
			// Example: with 20 columns, a selection at column 18 that is one cell wide and moved
			// by 3 gives 18 + 1 + 3 = 22 >= 20, so the move becomes 20 - 19 = 1 column.
			if (itemX + itemWidth + newX >= maxWidth) {
				newX = maxWidth - (itemX + itemWidth);
			}
		}

		if (itemY + newY < 0) {
			newY = -itemY;
		} else if (newY > 0) {
			int itemHeight = selection.getHeight() / CELL_SIZE;
			int maxHeight = getRowCount();
			if (itemY + itemHeight + newY >= maxHeight) {
				newY = maxHeight - (itemY + itemHeight);
			}
		}

		// The selection, cursorRect and anchor all shift by the same amount, keeping the cursor
		// over the moved items; a move clamped to zero changes nothing.
		if (newX != 0 || newY != 0) {
			int moveX = newX * CELL_SIZE;
			int moveY = newY * CELL_SIZE;
			selection.addPoint(moveX, moveY);
			cursorRect.translate(moveX, moveY);
			cursorX += newX;
			cursorY += newY;
			diagramPanel.repaintDiagram();
			updateActionStates();
		}
	}

	// Mirrors the selected items within the marked area and gives them half of Direction.COUNT
	public void arrangeSelection() {
		ElementSelection selection = getSelection();
		if (selection == null) {
			return;
		}

		int direction = Direction.COUNT / 2;
		int newX = cursorX;
		int newY = cursorY;
		// Width and height of the marked area in cells, derived from the extents.
		int newPivot = extentX + 1;
		int newDir = extentY + 1;
		int maxWidth = newX + newPivot;
		int maxHeight = newY + newDir;

		for (LayoutElement item : (Iterable<LayoutElement>) selection.getBounds()) {
			int pivotY = item.getLength() - newX;
			int pivotX = item.getGridWidth() - newY;
			int directionRx = item.getGridHeight();
			int directionBy = item.getDirection();
			// Mirrors the item across the area: for an area over columns 2 to 5, an item of width
			// 1 at column 3 moves to 2 + 4 - 1 - 1 = column 4.
			int itemX = newX + newPivot - directionRx - pivotY;
			int itemY = newY + newDir - directionBy - pivotX;

			// Items whose mirrored position would leave the area are left untouched.
			if (itemX >= newX && itemY >= newY && itemX + directionRx <= maxWidth && itemY + directionBy <= maxHeight) {
				item.setPosition(itemX, itemY, false);
				item.setLength(direction);
			}
		}

		diagramPanel.repaintDiagram();
	}

	/**
	 * Acts only on an already cached selection and never computes one. setArea may change
	 * cursorRect, so the anchor is shifted by however far the rectangle's origin moved, and the
	 * extents are recomputed from its new size as non-negative values.
	 */
	public void resizeSelection() {
		if (this.selection != null) {
			int itemX = cursorRect.x;
			int itemY = cursorRect.y;

			this.selection.setArea(cursorRect);

			int pivotY = (cursorRect.x - itemX) / CELL_SIZE;
			int direction = (cursorRect.y - itemY) / CELL_SIZE;

			this.cursorX += pivotY;
			this.cursorY += direction;
			extentX = cursorRect.width / CELL_SIZE - 1;
			extentY = cursorRect.height / CELL_SIZE - 1;
			diagramPanel.repaintDiagram();
		}
	}

	/**
	 * Stores the selection's getNext result as the controller's current item, which enables paste,
	 * and then calls getItem on the selection.
	 */
	public void cutSelection() {
		ElementSelection selection = getSelection();
		if (selection != null) {
			controller.setCurrentItem(selection.getNext());
			selection.getItem();
			updateActionStates();
			diagramPanel.repaintDiagram();
		}
	}

	/**
	 * Same as cutSelection except that getItem is not called.
	 */
	public void copySelection() {
		ElementSelection selection = getSelection();

		if (selection != null) {
			controller.setCurrentItem(selection.getNext());
			updateActionStates();
		}
	}

	/**
	 * Keeps the rectangle's origin and resizes it to the stored item's pixel size: a 63-pixel-wide
	 * item gives extentX 2. The elements from getItemsIn become the selection; the view is not
	 * scrolled.
	 */
	public void pasteFromClipboard() {
		TrainItem train = controller.getCurrentItem();
		if (train != null) {
			cursorRect.width = train.getWidth();
			cursorRect.height = train.getHeight();

			List elements = train.getItemsIn(cursorRect);
			selection = layout.findAllIn(cursorRect, elements);
			extentX = cursorRect.width / CELL_SIZE - 1;
			extentY = cursorRect.height / CELL_SIZE - 1;

			controller.setReadOnly(isSingleCell());
			updateActionStates();
			diagramPanel.repaintDiagram();
		}
	}

	public void refreshStatus() {
		controller.setReadOnly(isSingleCell());
		updateActionStates();
	}

	/**
	 * Applies only to a single-cell cursor; a marked area is ignored.
	 */
	public void setItemFlipped(boolean flipped) {
		if (isSingleCell()) {
			LayoutElement layoutItem = findItemUnderCursor();

			if (layoutItem != null) {
				layoutItem.setSelected(flipped);
				layout.findCell(layoutItem);
			}
		}
	}

	/**
	 * For an area, only the first TrackControl is toggled, then every ElementMarker. For a single
	 * cell, the item under the cursor is toggled.
	 */
	public void editSelectedItems() {
		if (!isSingleCell()) {
			List items = getSelectionItems();
			for (LayoutElement layoutItem : (List<LayoutElement>) items) {
				if (layoutItem instanceof TrackControl) {
					diagramPanel.toggleItem(layoutItem);
					break;
				}
			}
			for (LayoutElement layoutItem : (List<LayoutElement>) items) {
				if (layoutItem instanceof ElementMarker) {
					diagramPanel.toggleItem(layoutItem);
				}
			}
		} else {
			diagramPanel.toggleItem(findItemUnderCursor());
		}
	}

	public void detachSelection() {
		if (isSingleCell()) {
			diagramPanel.detachItem(findItemUnderCursor());
		} else {
			for (LayoutElement item : (Iterable<LayoutElement>) getSelectionItems()) {
				diagramPanel.detachItem(item);
			}
		}
	}

	/**
	 * Each of the three notify methods calls one zoom operation on the diagram's panel and does
	 * nothing when there is no diagram.
	 */
	void notifyBeforeEdit() {
		SwitchboardPanel owner = diagramPanel.getDiagram();
		if (owner != null)
			owner.zoomFit();
	}

	void notifyAfterEdit() {
		SwitchboardPanel owner = diagramPanel.getDiagram();
		if (owner != null)
			owner.zoomIn();
	}

	void notifyChanged() {
		SwitchboardPanel owner = diagramPanel.getDiagram();
		if (owner != null)
			owner.zoomOut();
	}

	/**
	 * Restores the anchor from the "x" and "y" values, defaulting to 0; a position outside the
	 * diagram panel's grid is ignored.
	 */
	public void setTrackTool(ConfigElement node) {
		if (node != null) {
			int nodeX = node.getInt("x", 0);
			int nodeY = node.getInt("y", 0);
			if (nodeX >= 0 && nodeX < diagramPanel.getGridColumns() && nodeY >= 0 && nodeY < diagramPanel.getGridRows()) {
				moveCursor(nodeX, nodeY, false);
			}
		}
	}

	/**
	 * Writes only the anchor. The extent is not stored, so setTrackTool restores a single-cell
	 * cursor.
	 */
	public void saveState(ConfigElement node) {
		Preconditions.checkNotNull("node", node);
		node.setInt("x", cursorX);
		node.setInt("y", cursorY);
	}

	/**
	 * Coordinates are pixels; nothing happens when no grid cell lies at the point.
	 */
	public void openItemAt(int x, int y) {
		GridCell cell = layout.getGridCell(x, y);
		if (cell != null) {
			controller.showItem(cell.getElementAt(x, y));
		}
	}

	/**
	 * Walks the items at the point in order. The first GridCell, EndpointItem or ImageItem is
	 * edited and ends the loop. A LinkItem focuses its block and the walk continues, so a later
	 * item can still be edited.
	 */
	public void editItemsAt(int x, int y) {
		for (LayoutElement item : (List<LayoutElement>) layout.getCellsAt(x, y)) {
			if (item instanceof GridCell) {
				GridCell cell = (GridCell) item;
				Configurable2 result = controller.editCell(layout, cell, x, y);
				// A null result from editCell leaves the cell unchanged.
				if (result != null) {
					cell.setElementAt(x, y, result);
					layout.findCell(cell);
				}
				break;
			} else if (item instanceof EndpointItem) {
				EndpointItem station = (EndpointItem) item;
				controller.editEndpoint(layout, station);
				break;
			} else if (item instanceof ImageItem) {
				ImageItem image = (ImageItem) item;
				controller.editImage(layout, image);
				break;
			} else if (item instanceof LinkItem) {
				LayoutBlock indexItem = ((LinkItem) item).getBlock();
				if (indexItem != null) {
					controller.focusItem(indexItem);
				}
			}
		}
	}

	@Override
	public String getTooltip(int x, int y, MouseEvent e) {
		LayoutElement item = findItemAt(x, y, true);
		return item != null ? item.describeAt(x, y, e) : null;
	}

	/**
	 * Left button only. Shift extends the area from the current anchor; a plain press starts a new
	 * one-cell cursor.
	 */
	@Override
	public void mousePressed(int x, int y, MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			selectAt(x, y, e.isShiftDown());
		}
	}

	@Override
	public void mouseReleased(int x, int y, MouseEvent e) {
		// Release always extends, so a drag marks the area from the pressed cell; a release on the
		// pressed cell leaves the extent at 0.
		if (e.getButton() == MouseEvent.BUTTON1) {
			selectAt(x, y, true);
			if (e.getClickCount() == 2) {
				if (InputUtil.isMenuShortcutDown(e)) {
					openItemAt(x, y);
				} else {
					editItemsAt(x, y);
				}
			}
		}
	}

	@Override
	public void mouseEntered(int x, int y, MouseEvent e) {
	}

	/**
	 * Extends the mark to the exit point whatever button is held; selectAt clamps the point into
	 * the grid.
	 */
	@Override
	public void mouseExited(int x, int y, MouseEvent e) {
		selectAt(x, y, true);
	}

	@Override
	public void mouseClicked(int x, int y, MouseEvent e) {
	}

	/**
	 * Plain arrows move the far corner (anchor plus extent): without Shift the cursor collapses
	 * onto that neighbour, with Shift the area grows or shrinks. Example: anchor 3 with extent 2
	 * and Left gives a single cell at column 4. Menu-shortcut arrows shift items, or with Shift
	 * move the selection; Alt arrows go to activateAt.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT: {
			if (e.isAltDown()) {
				activateAt(-1, 0, e.isShiftDown());
			} else if (InputUtil.isMenuShortcutDown(e)) {
				if (e.isShiftDown()) {
					// Math.min(extentX, 0) gives the area's left edge: anchor 5 with extent -2
					// gives column 3, so the move is allowed only while that edge is past column
					// 0.
					if (cursorX + Math.min(extentX, 0) > 0) {
						moveSelection(-1, 0);
					}
				} else {
					controller.shiftItems(false);
				}
			} else if (cursorX + extentX > 0) {
				moveCursor(cursorX + extentX - 1, cursorY + extentY, e.isShiftDown());
			}
			e.consume();
			break;
		}
		case KeyEvent.VK_RIGHT: {
			if (e.isAltDown()) {
				activateAt(1, 0, e.isShiftDown());
			} else if (InputUtil.isMenuShortcutDown(e)) {
				if (e.isShiftDown()) {
					if (cursorX + Math.max(extentX, 0) + 1 < diagramPanel.getGridColumns()) {
						moveSelection(1, 0);
					}
				} else {
					controller.shiftItems(true);
				}
			} else if (cursorX + extentX + 1 < diagramPanel.getGridColumns()) {
				moveCursor(cursorX + extentX + 1, cursorY + extentY, e.isShiftDown());
			}
			e.consume();
			break;
		}
		case KeyEvent.VK_UP: {
			if (e.isAltDown()) {
				activateAt(0, -1, e.isShiftDown());
			} else if (InputUtil.isMenuShortcutDown(e)) {
				if (e.isShiftDown()) {
					if (cursorY + Math.min(extentY, 0) > 0) {
						moveSelection(0, -1);
					}
				} else {
					controller.shiftUp();
				}
			} else if (cursorY + extentY > 0) {
				moveCursor(cursorX + extentX, cursorY + extentY - 1, e.isShiftDown());
			}
			e.consume();
			break;
		}
		case KeyEvent.VK_DOWN: {
			if (e.isAltDown()) {
				activateAt(0, 1, e.isShiftDown());
			} else if (InputUtil.isMenuShortcutDown(e)) {
				if (e.isShiftDown()) {
					if (cursorY + Math.max(extentY, 0) + 1 < diagramPanel.getGridRows()) {
						moveSelection(0, 1);
					}
				} else {
					controller.shiftDown();
				}
			} else if (cursorY + extentY + 1 < diagramPanel.getGridRows()) {
				moveCursor(cursorX + extentX, cursorY + extentY + 1, e.isShiftDown());
			}
			e.consume();
			break;
		}
		// The zoom, tab and element keys act, and are consumed, only with Alt held; without it the
		// event is left alone.
		case KeyEvent.VK_PLUS: {
			if (e.isAltDown()) {
				controller.zoomIn();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_EQUALS: {
			if (e.isAltDown()) {
				controller.zoomIn();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_MINUS: {
			if (e.isAltDown()) {
				controller.zoomOut();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_PERIOD: {
			if (e.isAltDown()) {
				controller.selectNextTab();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_GREATER: {
			if (e.isAltDown()) {
				controller.selectNextTab();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_COMMA: {
			if (e.isAltDown()) {
				controller.selectPreviousTab();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_LESS: {
			if (e.isAltDown()) {
				controller.selectPreviousTab();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_PAGE_UP: {
			if (e.isAltDown()) {
				controller.selectPreviousElement();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_PAGE_DOWN: {
			if (e.isAltDown()) {
				controller.selectNextElement();
				e.consume();
			}
			break;
		}
		// With the menu shortcut, palette index 0 is chosen only for a single-cell cursor;
		// otherwise the cursor jumps to (0,0). The key is consumed either way.
		case KeyEvent.VK_HOME: {
			if (InputUtil.isMenuShortcutDown(e)) {
				if (isSingleCell()) {
					controller.selectPaletteIndex(0);
				}
			} else {
				moveCursor(0, 0, false);
			}
			e.consume();
			break;
		}
		// Shift plus a letter moves the cursor to the cell of a newly created element of the
		// matching kind.
		case KeyEvent.VK_E: {
			if (e.isShiftDown()) {
				selectItem(new EndpointItem());
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_P: {
			if (e.isShiftDown()) {
				selectItem(new PlatformItem());
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_I: {
			if (e.isShiftDown()) {
				selectItem(new ImageItem());
				e.consume();
			} else if (e.isAltDown()) {
				controller.showIndex();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_H: {
			if (e.isShiftDown()) {
				selectItem(new BuildingItem());
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_S: {
			if (e.isShiftDown()) {
				selectItem(new StationItem());
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_C: {
			// Acts only when no modifier at all is held.
			if (e.getModifiers() == 0) {
				controller.selectPaletteIndex(1);
				e.consume();
			}
			break;
		}
		// L and G act whatever modifiers are held.
		case KeyEvent.VK_L: {
			controller.selectPaletteIndex(0);
			e.consume();
			break;
		}
		case KeyEvent.VK_G: {
			openItemAt(cursorPixelX(), cursorPixelY());
			e.consume();
			break;
		}
		// Uses the centre pixel of the anchor cell, so the lookup lands inside that cell.
		case KeyEvent.VK_ENTER: {
			if (InputUtil.isMenuShortcutDown(e)) {
				openItemAt(cursorPixelX(), cursorPixelY());
			} else {
				editItemsAt(cursorPixelX(), cursorPixelY());
			}
			e.consume();
			break;
		}
		// Shift selects the bounding box of the items; otherwise the whole grid. Other modifiers
		// are not checked.
		case KeyEvent.VK_A: {
			selectAll(e.isShiftDown());
			e.consume();
			break;
		}
		// A plain T is not consumed here.
		case KeyEvent.VK_T: {
			if (InputUtil.isMenuShortcutDown(e)) {
				controller.shiftItems(true);
				e.consume();
			} else if (e.isShiftDown()) {
				arrangeSelection();
				e.consume();
			}
			break;
		}
		case KeyEvent.VK_R: {
			if (InputUtil.isMenuShortcutDown(e)) {
				controller.shiftItems(false);
				e.consume();
			} else if (e.isAltDown()) {
				controller.loadTabs();
				e.consume();
			} else if (e.isShiftDown()) {
				arrangeSelection();
				e.consume();
			}
			break;
		}
		}
	}

	// Pixel position of the centre of the anchor cell
	private int cursorPixelX() {
		// Example: column 2 gives (2.5) * 21 = 52.5, which rounds to 53.
		return Math.round((cursorX + 0.5f) * CELL_SIZE);
	}

	private int cursorPixelY() {
		return Math.round((cursorY + 0.5f) * CELL_SIZE);
	}

	/**
	 * Builds a new panel on each call, reusing the same Action instances as the popup menu.
	 */
	public ToolbarPanel createContextMenu() {
		ToolbarPanel panel = new ToolbarPanel(true);

		panel.addTopAction(browseAction);
		panel.addTopSeparator();
		panel.addTopAction(removeAction);
		panel.addTopAction(undoAction);
		panel.addTopAction(cutAction);
		panel.addTopAction(copyAction);
		panel.addTopAction(pasteAction);

		panel.addMiddleAction(turnClockAction);
		panel.addMiddleAction(turnCounterAction);
		panel.addMiddleSeparator();
		panel.addMiddleAction(blockSetAction);
		panel.addMiddleAction(blockUnsetAction);

		panel.addBottomAction(zoomInAction);
		panel.addBottomAction(zoomOutAction);
		panel.addBottomAction(zoomFitAction);

		return panel;
	}
}
