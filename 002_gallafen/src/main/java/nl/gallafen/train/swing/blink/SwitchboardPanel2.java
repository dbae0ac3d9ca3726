package nl.gallafen.train.swing.blink;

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

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.graphics.Point2;
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.train.layout.AbstractElement;
import nl.gallafen.train.layout.AbstractSignalElement;
import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.AbstractTurnoutController;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.BoundaryListener;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Connection;
import nl.gallafen.train.layout.BuildingItem;
import nl.gallafen.train.layout.ImageItem;
import nl.gallafen.train.layout.ItemGroupView;
import nl.gallafen.train.layout.ItemSelection;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.Linkable;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.layout.OccupiableItem;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.PlatformElement;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.layout.SignalPart;
import nl.gallafen.train.layout.SizedElement;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.layout.TextLabel;
import nl.gallafen.train.layout.TileBounds;
import nl.gallafen.train.layout.TrainItem;
import nl.gallafen.train.layout.TurnoutGroupConnection;
import nl.gallafen.train.layout.TurnoutTile;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.EditorTool;
import nl.gallafen.train.swing.editor3.SwitchboardEditor;
import nl.gallafen.train.swing.editor3.TrackEditorPanel;
import nl.gallafen.train.swing.icon.IconContext;
import nl.gallafen.train.swing.listeners.SelectionView;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Editing tool for the switchboard panel: cell selection, clipboard,
 * rotation, grouping and key handling.
 */
public final class SwitchboardPanel2 extends EditorTool implements Configurable, BoardEditActions, SelectionView {

    private Action browserAction;
    private Action clearAction;
    private Action removeAction;
    private Action removeBelowAction;
    private Action drawAction;
    private Action packAction;
    private Action undoAction;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action clockwiseAction;
    private Action counterclockwiseAction;
    private Action groupSetAction;
    private Action groupUnsetAction;
    private Action connectGroupsAction;
    private final SwitchboardEditor host;

    private final TrackEditorPanel controller;
    /**
     * The origin is the anchor cell of the selection in grid units. It stays put while the
     * selection is extended.
     */
    private int originX;
    private int originY;
    /**
     * The spans are signed offsets from the origin to the opposite corner cell, in cells. Zero on
     * both axes means a single cell. A negative value means the selection reaches left of or above
     * the origin, so the corner cell is always (originX + spanX, originY + spanY).
     */
    private int spanX;
    private int spanY;
    /**
     * Created lazily by getActiveEdit from the current selection. It is null when nothing has been
     * picked up yet.
     */
    private ItemGroupView activeEdit;

    private ToolAction zoomInAction;
    private ToolAction zoomOutAction;
    private ToolAction zoomFitAction;
    private final JMenu zoomMenu = new JMenu();
    // Selection in pixels; a grid cell is 21 pixels wide and high.
    private final TileBounds selectionRect = new TileBounds(0, 0, 21, 21);
    /**
     * Holds the selection rectangle from before a change, so the old and new areas can be
     * repainted together.
     */
    private final TileBounds repaintRect = new TileBounds(selectionRect);

    private final TextBuilder tooltip;

    public SwitchboardPanel2(SwitchboardEditor host, TrackEditorPanel controller) {
        super(controller.getEditor());
        this.host = host;
        this.controller = controller;
        this.tooltip = new TextBuilder(host.getContext());
        buildUi();
    }

    /**
     * Gets the application context of the host.
     *
     * @return Application context
     */
    MainFrame getDocumentView() {
        return host.getContext();
    }

    /**
     * Ends the active edit, if any.
     */
    private void endActiveEdit() {
        // Commits the pending changes before the reference is dropped, so that later edits start
        // from a fresh group.
        if (activeEdit != null) {
            activeEdit.clear();
            activeEdit = null;
        }
    }

    /**
     * Clears the selection to a single cell at (0, 0).
     */
    public void clearSelection() {
        // Ends the edit first, because a group picked up for the old area must not outlive the
        // reset selection.
        endActiveEdit();
        originX = 0;
        originY = 0;
        spanX = 0;
        spanY = 0;
        selectionRect.setBounds(0, 0, 21, 21);
    }

    /**
     * Destroys the resources held by this panel.
     */
    @Override
    public void dispose() {
        clearSelection();
        super.dispose();
    }

    /**
     * Determines whether selection is a single cell.
     */
    private boolean isSingleCell() {
        // Only the span decides this. The origin may be anywhere on the board.
        return spanX == 0 && spanY == 0;
    }

    /**
     * Gets current switchboard panel.
     *
     * @return Switchboard panel data
     */
    @Override
    public Board getBoard() {
        return controller.getEditor().getModel();
    }

    /**
     * Creates the actions, key bindings and context menu.
     */
    public void buildUi() {
        clearAction = new ToolAction("switchboard.clear", "new", this::clearBoard);
        packAction = new ToolAction("switchboard.pack", "pack", this::packItems);
        browserAction = new ToolAction("switchboard.item.browser", "browser", this::openBrowser);
        drawAction = new ToolAction("switchboard.item.draw", "draw", this::insertItem);
        removeAction = new ToolAction("switchboard.item.remove", "trash", this::deleteItem);
        removeBelowAction = new ToolAction("switchboard.item.remove.below", "trash", this::removeBelow);
        undoAction = new ToolAction("main.action.edit.undo", "undo", this::undo);
        cutAction = new ToolAction("main.action.edit.cut", "cut", this::cut);
        copyAction = new ToolAction("main.action.edit.copy", "copy", this::copy);
        pasteAction = new ToolAction("main.action.edit.paste", "paste", this::paste);
        clockwiseAction = new ToolAction("switchboard.item.turn.clock", "clockwise", this::turnClockwise);
        counterclockwiseAction = new ToolAction("switchboard.item.turn.counter", "counterclockwise", this::turnCounterclockwise);
        groupSetAction = new ToolAction("switchboard.item.group.set", "add", this::setGroup);
        groupUnsetAction = new ToolAction("switchboard.item.group.unset", "remove", this::unsetGroup);
        connectGroupsAction = new ToolAction("switchboard.connect.groups", "magnet", this::showConnections);

        // View actions for zooming.
        zoomInAction = new ToolAction("main.zoom.in", "zoom.in", "zoom.in", this::zoomIn);
        zoomOutAction = new ToolAction("main.zoom.out", "zoom.out", "zoom.out", this::zoomOut);
        zoomFitAction = new ToolAction("main.zoom.fit", "zoom", "zoom", this::zoomFit);

        // Platform shortcut modifier for the editing keys.
        int modifiers = InputModifiers.getShortcutMask();
        // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys also work while a child of
        // the panel has focus.
        InputMap inputMap = ((SwitchboardPanel)view).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = ((SwitchboardPanel)view).getActionMap();
        ToolAction.register(actionMap, browserAction);
        ToolAction.register(actionMap, packAction);
        ToolAction.register(actionMap, drawAction);
        ToolAction.register(actionMap, removeAction);
        ToolAction.register(actionMap, removeBelowAction);
        ToolAction.register(actionMap, clearAction);
        ToolAction.register(actionMap, undoAction);
        ToolAction.register(actionMap, cutAction);
        ToolAction.register(actionMap, copyAction);
        ToolAction.register(actionMap, pasteAction);
        ToolAction.register(actionMap, clockwiseAction);
        ToolAction.register(actionMap, counterclockwiseAction);
        ToolAction.register(actionMap, groupSetAction);
        ToolAction.register(actionMap, groupUnsetAction);
        ToolAction.register(actionMap, connectGroupsAction);

        // Backspace also removes items; with shift only the bottom item at
        // a single cell is removed.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), removeAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_DOWN_MASK), removeBelowAction);

        // Space draws an item, delete removes the selection.
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), drawAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), removeBelowAction);

        // Use keys Z, X, C and V for editing the selection.
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_Z, modifiers), undoAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_X, modifiers), cutAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_C, modifiers), copyAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_V, modifiers), pasteAction);

        // Browser, pack, turning and group controls use O, C, T, R, G,
        // Shift+G and N.
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), browserAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), packAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), clockwiseAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), counterclockwiseAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_G, 0), groupSetAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_DOWN_MASK), groupUnsetAction);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), connectGroupsAction);

        // Assign zoom actions to sub-menu.
        installZoomMenu(zoomMenu, modifiers);
        popupMenu.add(browserAction);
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
        popupMenu.add(groupSetAction);
        popupMenu.add(groupUnsetAction);
        popupMenu.add(connectGroupsAction);
        popupMenu.addSeparator();
        popupMenu.add(zoomMenu);
        // Runs once here so the actions start with the right enabled state before any selection
        // event arrives.
        updateActionStates();
    }

    /**
     * Updates the action states based on item selection state.
     */
    public void updateActionStates() {
        // Calling getActiveEdit here may create the active edit as a side effect. With a single
        // cell and no item under it, the group stays null and cut, copy, undo and turning are
        // disabled.
        boolean singleCell = isSingleCell();
        ItemGroupView group = getActiveEdit();
        boolean hasGroup = group != null && !group.isEmpty();
        // Turning only applies to one item at a single cell. Multi-cell rotation goes through
        // rotateSelection instead.
        boolean canTurn = singleCell && hasGroup;
        undoAction.setEnabled(group != null && group.isDirty());
        cutAction.setEnabled(hasGroup);
        copyAction.setEnabled(hasGroup);
        // Paste depends only on whether the host holds a selection, not on what is selected here.
        pasteAction.setEnabled(host.getActiveSelection() != null);
        clockwiseAction.setEnabled(canTurn);
        counterclockwiseAction.setEnabled(canTurn);
    }

    /**
     * Paints the selection rectangular area when more than one cell is
     * selected.
     *
     * @param painter Painter to use
     */
    @Override
    public void paintBelow(Painter painter) {
        // An area selection is drawn below the items as a dashed rectangle. A single cell is drawn
        // above them in paintAbove, so exactly one of the two methods paints for any selection.
        if (!isSingleCell()) {
            Canvas canvas = painter.getGraphics();
            Bounds dim = getSelectionBounds();
            int x = dim.getX();
            int y = dim.getY();
            int w = dim.getWidth();
            int h = dim.getHeight();
            // Skips drawing when the selection lies outside the dirty clip area.
            if (painter.getClip().intersects(x, y, w, h)) {
                canvas.setStroke(Stroke.DASHED);
                canvas.setColor(Board.AREA_COLOR);
                canvas.drawRect(x, y, w, h);
            }
        }
    }

    /**
     * Paints the selection rectangular area of a single grid cell.
     *
     * @param painter Painter to use
     */
    @Override
    public void paintAbove(Painter painter) {
        if (isSingleCell()) {
            Canvas canvas = painter.getGraphics();
            Bounds dim = getSelectionBounds();
            int x = dim.getX();
            int y = dim.getY();
            int w = dim.getWidth();
            int h = dim.getHeight();
            if (painter.getClip().intersects(x, y, w, h)) {
                canvas.setStroke(Board.CELL_STROKE);
                // The cell frame changes colour with keyboard focus, so the user can see whether
                // the arrow keys reach this panel.
                canvas.setColor(((SwitchboardPanel)view).isFocusOwner() ?
                         Board.FOCUS_COLOR : Board.CELL_COLOR);
                canvas.strokeRect(x, y, w, h);
            }
        }
    }

    /**
     * Gets current selection rectangle.
     *
     * @return Selection rectangle
     */
    @Override
    public Bounds getSelectionBounds() {
        return selectionRect;
    }

    /**
     * Selects the grid cell at the given pixel position.
     */
    private void selectCell(int x, int y, boolean constrain) {
        // Turns a pixel position into a cell and clamps it to the board. For example, x = 130
        // gives cell 6 (130 / 21), and on a 5-column board it is clamped to 4.
        Board board = getBoard();
        x /= 21;
        y /= 21;
        x = Math.min(x, board.getColumns() - 1);
        y = Math.min(y, board.getRows() - 1);
        // Integer division truncates toward zero, so small negative pixels already give 0. This
        // covers larger negative input and a board with no columns, where the upper clamp gives
        // -1.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        extendSelection(x, y, constrain);
    }

    /**
     * Clamps the selection area to the given X and Y width and height.
     *
     * @param width Maximum X width
     * @param height Maximum Y height
     */
    public void clampSelection(int width, int height) {
        // Shrinks the selection by at most one cell per axis per call, so a selection that
        // overhangs by more needs repeated calls. A single cell that falls outside is moved to the
        // last column or row instead.
        boolean changed = false;
        int x = originX;
        int y = originY;
        int w = spanX;
        int h = spanY;
        // The corner reached with a non-negative span is origin + span. For example, origin 8 with
        // span 2 on width 10 reaches cell 10, which is outside, so the span drops to 1.
        if (x + w >= width) {
            if (w > 0) {
                w--;
            } else {
                x = width - 1;
            }
            changed = true;
        }
        if (y + h >= height) {
            if (h > 0) {
                h--;
            } else {
                y = height - 1;
            }
            changed = true;
        }
        if (changed) {
            // setSelectionBounds takes sizes, so the one-based size w + 1 is passed back. It
            // rebuilds the spans as non-negative.
            setSelectionBounds(x, y, w + 1, h + 1);
        }
    }

    /**
     * Selects either the whole panel or the area covered by all items.
     *
     * @param enabled Set to <code>true</code> to select only the area
     *                covered by items
     */
    public void selectAll(boolean enabled) {
        int left;
        int top;
        int right;
        int bottom;
        Board board = getBoard();
        // Commits any pending edit, because the selected area is about to change.
        endActiveEdit();
        if (enabled) {

            // Determine the outer bounds of all items, so we
            // can select the entire area.
            left = Integer.MAX_VALUE;
            top = Integer.MAX_VALUE;
            right = 0;
            bottom = 0;
            for (BoardItem item : (Iterable<BoardItem>) getBoard()) {
                Bounds dim = item.getElement();
                int x1 = dim.getTileX();
                int x2 = x1 + dim.getTileWidth();
                int y1 = dim.getTileY();
                int y2 = y1 + dim.getTileHeight();
                if (x1 < left) {
                    left = x1;
                }
                if (x2 > right) {
                    right = x2;
                }
                if (y1 < top) {
                    top = y1;
                }
                if (y2 > bottom) {
                    bottom = y2;
                }
            }
            // With no items, left and top stay at Integer.MAX_VALUE and right and bottom stay 0,
            // so this check fails and the selection is left unchanged.
            if (left <= right && top <= bottom) {
                // Because the edges are exclusive, the differences are the sizes. For example,
                // items from column 2 up to 5 give a width of 3.
                setSelectionBounds(left, top, right - left, bottom - top);
            }
        } else {
            setSelectionBounds(0, 0, board.getColumns(),
                               board.getRows());
        }
    }

    /**
     * Sets new selection bounds.
     *
     * @param x X grid position
     * @param y Y grid position
     * @param width Width in grid units
     * @param height Height in grid units
     */
    private void setSelectionBounds(int x, int y, int width, int height) {
        // After this call the spans are always non-negative, because the origin becomes the
        // top-left cell.
        originX = x;
        originY = y;
        spanX = width - 1;
        spanY = height - 1;
        // Keeps the pixel rectangle in step with the cell fields. Callers rely on both describing
        // the same area.
        selectionRect.setTileBounds(x, y, width, height);
        updateActionStates();
        controller.updateView();
    }

    /**
     * Extends current selection area, or selects a single cell.
     */
    private void extendSelection(int x, int y, boolean constrain) {
        int w;
        int h;
        boolean changed = false;
        // Drops the group for the old area without committing it. getActiveEdit builds a new one
        // for the new area on demand.
        activeEdit = null;
        repaintRect.copyFrom(selectionRect);
        // With constrain set, the origin stays fixed and only the span moves. Otherwise a single
        // cell is selected and the origin moves.
        if (constrain) {

            // Extend the selection from the origin cell to the given cell.
            w = x - originX;
            h = y - originY;
            if (spanX != w || spanY != h) {
                // A negative span puts the given cell at the left edge. For example, origin 5 and
                // x 3 give w = -2, a pixel X of 63 and a width of (1 + 2) * 21 = 63, which covers
                // cells 3 to 5.
                if (w < 0) {
                    selectionRect.setX(
                        x * 21);
                    selectionRect.setWidth((1 - w) *
                                               21);
                } else {
                    selectionRect.setX(
                        originX * 21);
                    selectionRect.setWidth((1 + w) *
                                               21);
                }
                if (h < 0) {
                    selectionRect.setY(
                        y * 21);
                    selectionRect.setHeight((1 - h) *
                                               21);
                } else {
                    selectionRect.setY(
                        originY * 21);
                    selectionRect.setHeight((1 + h) *
                                               21);
                }
                spanX = w;
                spanY = h;
                changed = true;
            }
        } else if (this.originX != x || this.originY != y || !isSingleCell()) {

            // Select a single cell at the new location.
            originX = x;
            originY = y;
            spanX = 0;
            spanY = 0;
            selectionRect.setTilePosition(
                x, y);
            selectionRect.setTileSize(1, 1);
            changed = true;
        }
        if (changed) {

            // Force the affected area to be repainted.
            repaintRect.unionWith(selectionRect);
            controller.applyBounds(repaintRect);

            // The host item controls are locked only while a single cell is selected.
            host.setItemsLocked(isSingleCell());

            // Let action states change as well.
            updateActionStates();
        }
    }

    /**
     * Finds a linkable item at the selected cell. Returns
     * <code>null</code> when no item could be found.
     *
     * @return Linkable item if any.
     */
    private Linkable findConnectorAt(boolean inverted) {
        // The flag is inverted before it reaches the board, so passing reverse = true searches
        // with false.
        return getBoard().findLinkableAt(selectionRect.getPoint(), !inverted);
    }

    /**
     * Finds the top switchboard item at the selected cell. Returns
     * <code>null</code> when no item could be found.
     *
     * @return Selected item, <code>null</code> if none
     */
    private BoardItem findItemInSelection() {
        Point2 p = selectionRect.getPoint();
        // The board is searched from its last item, which is drawn on top. The point is the centre
        // of the selection rectangle.
        return getBoard().findLast((Predicate<BoardItem>) item -> item.containsAt(p));
    }

    /**
     * Finds the bottom switchboard item at the selected cell. Returns
     * <code>null</code> when no item could be found.
     *
     * @return Selected item, <code>null</code> if none
     */
    private BoardItem findLastSelectedItem() {
        Point2 p = selectionRect.getPoint();
        return getBoard().findFirst((Predicate<BoardItem>) item -> item.containsAt(p));
    }

    /**
     * Gets the sized element at the selected cell.
     *
     * @return A sized element, <code>null</code> if none is available
     */
    private SizedElement findSelectedBlock() {
        return getBoard().sizedAt(selectionRect.getPoint());
    }

    /**
     * Gets the items currently selected.
     *
     * @return List of switchboard items
     */
    private ImmutableList<BoardItem> getSelectedItems() {
        // Goes through getActiveEdit, so asking for the items may create the edit. No selection
        // gives an empty list, never null.
        ItemSelection group = getActiveEdit();
        if (group != null) {
            return group.getMembers();
        }
        return ImmutableList.empty();
    }

    /**
     * Gets the active edit, creating it from the current selection when
     * there is none yet.
     *
     * @return Active edit, <code>null</code> if none
     */
    public ItemGroupView getActiveEdit() {
        Board board = getBoard();
        // A null board means no layout is loaded. The edit then stays null instead of being
        // created.
        if (activeEdit == null && board != null) {
            if (isSingleCell()) {
                BoardItem item = findItemInSelection();
                if (item != null) {
                    activeEdit = board.groupOf(item);
                }
            } else {
                // An area selection always creates a group, even an empty one, which is why
                // callers also test isEmpty.
                activeEdit = board.viewIn(selectionRect);
            }
        }
        return activeEdit;
    }

    /**
     * Selects the given item in the switchboard panel.
     *
     * @param item Switchboard item
     */
    public void selectItem(BoardItem item) {
        Bounds bounds = item.getElement();
        // The selection is first set to the item's tile bounds, and only then is a tool attached
        // for it.
        setSelectionBounds(bounds.getTileX(), bounds.getTileY(),
                          bounds.getTileWidth(), bounds.getTileHeight());
        // Signal parts are tested before occupiable items, so an item that is both gets the signal
        // tool.
        if (item instanceof SignalPart) {
            controller.attachTool((SignalPart)item);
        } else if (item instanceof OccupiableItem) {
            controller.attachTool((OccupiableItem)item);
        } else if (item instanceof AbstractTurnoutController) {
            AbstractTurnoutController turnout
                    = (AbstractTurnoutController)item;
            // A turnout controller without a connection gets no tool.
            if (turnout.getConnection() != null) {
                controller.attachTool(turnout);
            }
        }
    }

    /**
     * Sets the bounds of the given segment to the selection and adds it.
     *
     * @param segment Segment item
     */
    private void setSegmentBounds(SizedElement segment) {
        // Normalises a signed span to a top-left corner and positive size. For example, origin 4
        // with span -2 gives x = 2, w = 2, which means a 3-cell size after the + 1.
        int x = originX;
        int y = originY;
        int w = spanX;
        int h = spanY;
        if (w < 0) {
            x += w;
            w = -w;
        }
        if (h < 0) {
            y += h;
            h = -h;
        }
        // The size is set before the segment is added, so the board only ever holds it at its
        // final bounds.
        segment.moveTo(x, y);
        segment.setSize(w + 1, h + 1);
        getBoard().addItem(segment);
        updateActionStates();
    }

    /**
     * Inserts the item selected in the host into the selection.
     */
    @Override
    public void insertItem() {
        pasteItem(host.getItemSelection());
    }

    /**
     * Adds a link made by the resolver for every boundary item of the
     * selection that has a valid reference.
     *
     * @param resolver Resolver to use
     */
    public void insertLinks(ElementResolver resolver) {
        // Only items that are boundary listeners with a valid reference get a link. The resolver
        // may return null to skip an item.
        int count = 0;
        ItemGroupView group = getActiveEdit();
        if (group == null || group.isEmpty()) {
            return;
        }
        for (BoardItem item : (Iterable<BoardItem>) group.getMembers()) {
            if (item instanceof BoundaryListener && item instanceof AbstractTrackPiece) {
                Connection reference = ((AbstractTrackPiece)item).getConnection();
                if (reference != null) {
                    AbstractTrackPiece e = resolver.resolveElement(item);
                    if (e != null) {
                        Bounds dim = item.getElement();
                        // The new link takes the reference of the item it was made from and its
                        // pixel position, not its tile position.
                        e.connect(reference);
                        e.setLocation(
                            dim.getX(), dim.getY());
                        getBoard().addItem(e);
                        controller.attachTool((BoardItem)e);
                        count++;
                    }
                }
            }
        }
        // Action states only need an update when at least one link was added.
        if (count > 0) {
            updateActionStates();
        }
    }

    /**
     * Pastes copies of the given item into the selection.
     *
     * @param item Item to paste
     */
    public void pasteItem(BoardItem item) {
        if (item == null) {
            return;
        }

        // Any previous group is dropped, so the pasted items become the new active edit.
        activeEdit = null;
        // A sized element is pasted once and stretched over the whole selection. Any other item is
        // copied once per cell.
        if (item instanceof SizedElement) {
            setSegmentBounds((SizedElement)item.copy());
        } else {
            Board board = getBoard();
            // For example, a selection with origin 4 and span -2 covers cells 2 to 4, giving x0 =
            // 2 and w = 3. A 3 by 2 selection gets 6 copies.
            int w = Math.abs(spanX) + 1;
            int h = Math.abs(spanY) + 1;
            int x0 = Math.min(originX, originX + spanX);
            int y0 = Math.min(originY, originY + spanY);
            ObjectList items
                    = ObjectList.withCapacity(w * h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    BoardItem entry = item.copy();
                    entry.moveTo(x0 + x, y0 + y);
                    board.addItem(entry);
                    controller.attachTool(entry);
                    items.add(entry);
                }
            }

            // Pick up pasted items in the edit area.
            activeEdit = board.viewOf(selectionRect, items.toList());
            updateActionStates();
        }
    }

    /**
     * Deletes the selected items.
     */
    @Override
    public void deleteItem() {
        deleteSelection();
    }

    /**
     * Deletes the bottom item at a single selected cell, or the whole
     * selection otherwise.
     */
    public void removeBelow() {
        BoardItem item;
        // At a single cell only the bottom-most item is removed. With an area, everything in the
        // area goes, just as with delete.
        if (isSingleCell()) {
            item = findLastSelectedItem();
            if (item != null) {
                getBoard().removeItem(item);
                updateActionStates();
            }
        } else {
            deleteSelection();
        }
    }

    /**
     * Removes the items of the active edit.
     */
    private void deleteSelection() {
        ItemGroupView group = getActiveEdit();
        if (group != null) {
            group.detach();
            // Refreshes the board after the group has removed its items, so stale tiles are
            // redrawn.
            getBoard().refresh();
            updateActionStates();
        }
    }

    /**
     * Clears all items of the panel after confirmation.
     */
    @Override
    public void clearBoard() {
        // Nothing is cleared unless the user confirms.
        if (host.askYesNo("switchboard.confirm.clear")) {
            // The group is dropped before clearing, because its items are about to disappear.
            activeEdit = null;
            getBoard().clear();
        }
    }

    /**
     * Opens the switchboard panel browser.
     */
    public void openBrowser() {
        host.toggleSplitMode();
    }

    /**
     * Packs the current switchboard items to the top-left of the panel.
     */
    private void packItems() {
        pack(0);
    }

    /**
     * Packs the switchboard items and selects the top-left cell.
     */
    @Override
    public void pack(int index) {
        // Packing moves items, so the selection is reset to the top-left cell instead of pointing
        // at cells that may now be empty.
        getBoard().fitAll(index);
        extendSelection(0, 0, false);
    }

    /**
     * Shifts the switchboard items and selects the top-left cell.
     */
    public void shiftItems(int width, int height) {
        // Same reset as after pack, because the items move under the selection.
        getBoard().shift(width, height);
        extendSelection(0, 0, false);
    }

    /**
     * Resizes the sized element at the selected cell, or lets the controller
     * move by the given amount.
     *
     * @param x Distance on X-scale
     * @param y Distance on Y-scale
     * @param segment Set to <code>true</code> to resize the segment
     */
    public void nudgeSelection(int x, int y, boolean segment) {
        // With the segment flag set, only the sized element at the selected cell is resized.
        // Without it, the controller moves by the given amount.
        if (segment) {
            SizedElement object = findSelectedBlock();
            if (object != null) {
                nudgeSegment(object, x, y);
            }
        } else {
            controller.moveBy(x, y);
        }
    }

    /**
     * Changes the size of the segment by the given X and Y amount, keeping
     * it at least one cell and within the panel.
     *
     * @param segment Segment to resize
     * @param x Change on X-scale
     * @param y Change on Y-scale
     */
    public void nudgeSegment(SizedElement segment, int x, int y) {
        Board board = getBoard();
        Bounds bounds = segment.getElement();
        int w = bounds.getTileWidth() + x;
        int h = bounds.getTileHeight() + y;
        // The size never drops below one cell. The right edge is only checked while growing. For
        // example, 10 columns, x0 7, width 3 and x +1 give w = 4, which is clamped to 10 - 7 = 3.
        if (w < 1) {
            w = 1;
        } else if (x > 0) {
            int width = board.getColumns();
            int x0 = bounds.getTileX();
            if (w + x0 >= width) {
                w = width - x0;
            }
        }
        if (h < 1) {
            h = 1;
        } else if (y > 0) {
            int height = board.getRows();
            int y0 = bounds.getTileY();
            if (h + y0 >= height) {
                h = height - y0;
            }
        }
        segment.setSize(w, h);
    }

    /**
     * Moves current selection by given values on X and Y scale, keeping it
     * within the panel.
     *
     * @param x Distance on X scale
     * @param y Distance on Y scale
     */
    public void moveSelectionBy(int x, int y) {
        int dx;
        int dy;
        ItemGroupView group = getActiveEdit();
        // Also returns when a single cell holds no item, because getActiveEdit then stays null.
        if (group == null) {
            return;
        }
        Board board = getBoard();
        Bounds dim = group.getOrigin();
        int x0 = dim.getTileX();
        int y0 = dim.getTileY();
        // A move past the left edge is cut to exactly reach column 0. For example, x0 1 with x -3
        // gives dx = -1.
        if (x0 + x < 0) {
            dx = -x0;
        } else if (x > 0) {
            int w = dim.getTileWidth();
            int width = board.getColumns();
            // The group's exclusive right edge may end up at most at the column count. For
            // example, x0 6, w 3 and x +2 on 10 columns give dx = 10 - 9 = 1.
            if (x0 + w + x >= width) {
                dx = width - (x0 + w);
            } else {
                dx = x;
            }
        } else {
            dx = x;
        }
        if (y0 + y < 0) {
            dy = -y0;
        } else if (y > 0) {
            int h = dim.getTileHeight();
            int height = board.getRows();
            if (y0 + h + y >= height) {
                dy = height - (y0 + h);
            } else {
                dy = y;
            }
        } else {
            dy = y;
        }
        if (dx != 0 || dy != 0) {
            // The group and the rectangle move in pixels, while the origin moves in cells. The
            // span stays the same because the shape does not change.
            int w = dx * 21;
            int h = dy * 21;
            group.moveBy(w, h);
            selectionRect.moveBy(w, h);
            originX += dx;
            originY += dy;
            controller.updateView();
            updateActionStates();
        }
    }

    /**
     * Rotates currently selected items the specified direction.
     *
     * @param clockwise Set to <code>true</code> if clockwise rotation
     */
    public void rotateSelection(boolean clockwise) {
        ItemGroupView group = getActiveEdit();
        if (group == null) {
            return;
        }
        ImmutableList<BoardItem> list = group.getMembers();
        if (list.isEmpty()) {
            return;
        }
        Board board = getBoard();
        // Normalises the signed span to a top-left corner (x1, y1) and an exclusive far edge (x2,
        // y2).
        int w = Math.abs(spanX) + 1;
        int h = Math.abs(spanY) + 1;
        int x1 = Math.min(originX, originX + spanX);
        int y1 = Math.min(originY, originY + spanY);
        int x2 = x1 + w;
        int y2 = y1 + h;
        // Only a selection that is exactly the whole board may change the board's shape. Any other
        // selection must keep its own rectangle.
        boolean wholeBoard = x1 == 0 && y1 == 0
                && board.getColumns() == w && board.getRows() == h;
        int ox;
        int oy;
        int tileWidth;
        int tileHeight;
        int nx;
        int ny;
        // A 90-degree turn of a non-square area would not fit back into the same rectangle. The
        // items are therefore mirrored through the centre, a half turn, whatever direction was
        // asked for.
        if (!wholeBoard && w != h) {

            // A non-square selection cannot be turned in place; its items
            // are moved to the opposite position and rotated by 4 steps.
            for (BoardItem item : list) {
                Bounds bounds = item.getElement();
                ox = bounds.getTileX() - x1;
                oy = bounds.getTileY() - y1;
                tileWidth = bounds.getTileWidth();
                tileHeight = bounds.getTileHeight();
                // This is point reflection inside the area. For example, in a 4 by 2 area at (0,
                // 0), a 1 by 1 item at (0, 0) goes to (3, 1).
                nx = x1 + w - tileWidth - ox;
                ny = y1 + h - tileHeight - oy;
                // Items whose mirrored place would leave the area are left where they are and not
                // rotated.
                if (!wholeBoard
                        && (nx < x1 || ny < y1 ||
                        nx + tileWidth > x2 || ny + tileHeight > y2)) {
                    continue;
                }
                item.moveTo(nx, ny);
                if (item instanceof BoundaryListener) {
                    BoundaryListener listener = (BoundaryListener)item;
                    // Four steps are a half turn, given that one quarter turn below is two steps.
                    listener.rotate(4);
                }
            }
        } else {
            // A quarter turn is two rotation steps. Clockwise uses the negative sign.
            int steps = clockwise ? -2 : 2;
            for (BoardItem item : list) {
                Bounds bounds = item.getElement();
                ox = bounds.getTileX() - x1;
                oy = bounds.getTileY() - y1;
                tileWidth = bounds.getTileWidth();
                tileHeight = bounds.getTileHeight();
                if (clockwise) {
                    // Clockwise: the new column counts from the right by the old row, and the new
                    // row is the old column. For example, in a 3 by 3 area at (0, 0), a 1 by 1
                    // item at (0, 0) goes to (2, 0). Counter-clockwise sends it to (0, 2).
                    nx = x1 + h - tileHeight - oy;
                    ny = y1 + ox;
                } else {
                    nx = x1 + oy;
                    ny = y1 + w - tileWidth - ox;
                }
                // The fit test uses the swapped size, because width and height trade places after
                // a quarter turn.
                if (!wholeBoard
                        && (nx < x1 || ny < y1 ||
                        nx + tileHeight > x2 || ny + tileWidth > y2)) {
                    continue;
                }

                item.moveTo(nx, ny);
                if (item instanceof SizedElement) {
                    SizedElement segment = (SizedElement)item;
                    // A sized element has its width and height swapped so that it matches the
                    // turned area.
                    segment.setSize(tileHeight, tileWidth);
                }
                if (item instanceof BoundaryListener) {
                    BoundaryListener listener = (BoundaryListener)item;
                    listener.rotate(steps);
                }
                if (item instanceof TextLabel) {
                    TextLabel text = (TextLabel)item;
                    // Text labels only change direction. They do not receive rotation steps.
                    text.setDirection(clockwise);
                }
            }

            // When the entire panel is selected, swap its dimensions and
            // select it again.
            if (wholeBoard) {
                // The board's rows and columns are swapped, and then the whole board is selected
                // again so the selection matches the new shape.
                board.setSize(board.getRows(), board.getColumns());
                selectAll(false);
            }
        }

        // Make sure selection tiles are repainted.
        controller.updateView();
    }

    /**
     * Undoes the last change of the active edit.
     */
    @Override
    public void undo() {
        // There is nothing to undo without an active edit. Unlike other actions, this one does not
        // create a group.
        if (activeEdit != null) {
            int x = selectionRect.getTileX();
            int y = selectionRect.getTileY();
            activeEdit.undo();
            // The selection follows the group back to its previous bounds. The origin becomes
            // the top-left cell, and the spans are rebuilt as non-negative.
            selectionRect.copyFrom(activeEdit.getOrigin());
            int dx = selectionRect.getTileX() - x;
            int dy = selectionRect.getTileY() - y;
            originX += dx + Math.min(spanX, 0);
            originY += dy + Math.min(spanY, 0);
            spanX = selectionRect.getTileWidth() - 1;
            spanY = selectionRect.getTileHeight() - 1;
            controller.updateView();
        }
    }

    /**
     * Redoes the change of the active edit that the last undo took back.
     */
    public void redo() {
        // As undo, this acts only on the active edit.
        if (activeEdit != null) {
            int x = selectionRect.getTileX();
            int y = selectionRect.getTileY();
            activeEdit.redo();
            // The selection follows the group to its bounds again, as in undo.
            selectionRect.copyFrom(activeEdit.getOrigin());
            int dx = selectionRect.getTileX() - x;
            int dy = selectionRect.getTileY() - y;
            originX += dx + Math.min(spanX, 0);
            originY += dy + Math.min(spanY, 0);
            spanX = selectionRect.getTileWidth() - 1;
            spanY = selectionRect.getTileHeight() - 1;
            controller.updateView();
        }
    }

    /**
     * Hands a copy of the selected items to the host and removes them.
     */
    @Override
    public void cut() {
        ItemGroupView group = getActiveEdit();
        if (group != null) {
            // The copy is handed over before the items are deleted, so the host still gets them.
            host.focusItem(group.copySelection());
            group.detach();
            updateActionStates();
            controller.updateView();
        }
    }

    /**
     * Hands a copy of the selected items to the host.
     */
    @Override
    public void copy() {
        ItemGroupView group = getActiveEdit();
        if (group != null) {
            host.focusItem(group.copySelection());
            updateActionStates();
        }
    }

    /**
     * Pastes the host's active selection at the current selection.
     */
    @Override
    public void paste() {
        ItemSelection groups = host.getActiveSelection();
        if (groups != null) {
            Bounds dim = groups.getOrigin();
            // The rectangle takes the pixel size of the copied group, while its top-left position
            // is kept. The origin therefore becomes that top-left cell, and the spans are
            // recomputed below.
            selectionRect.setSize(dim.getWidth(), dim.getHeight());

            ImmutableList list = groups.translatedTo(selectionRect);
            // The inserted copies become the active edit, so they can be moved or undone as one
            // group.
            activeEdit = getBoard().addAndView(
                selectionRect, list);
            originX += Math.min(spanX, 0);
            originY += Math.min(spanY, 0);
            spanX = selectionRect.getTileWidth() - 1;
            spanY = selectionRect.getTileHeight() - 1;
            host.setItemsLocked(isSingleCell());
            updateActionStates();
            controller.updateView();
        }
    }

    /**
     * Updates selection changes so tool properties and actions will be
     * updated correctly.
     */
    @Override
    public void selectionChanged() {
        // Called when the selection changes elsewhere. It keeps the host lock and the action
        // states in step with this panel.
        host.setItemsLocked(isSingleCell());
        updateActionStates();
    }

    /**
     * Turns the selected item clockwise.
     */
    private void turnClockwise() {
        turn(true);
    }

    /**
     * Turns the selected item counter-clockwise.
     */
    private void turnCounterclockwise() {
        turn(false);
    }

    /**
     * Turns the top item at a single selected cell.
     *
     * @param clockwise Set to <code>true</code> if clockwise rotation
     */
    @Override
    public void turn(boolean clockwise) {
        BoardItem item;
        // Only a single cell is turned, and only when its top item is a boundary listener. Other
        // items are ignored.
        if (isSingleCell()) {
            item = findItemInSelection();
            if (item instanceof BoundaryListener) {
                BoundaryListener listener = (BoundaryListener)item;
                listener.turn(clockwise);
                // The board is told about the change so that the turned item is redrawn.
                getBoard().notifyItemChanged(item);
            }
        }
    }

    /**
     * Adds the selected switchboard items to their respective group.
     */
    @Override
    public void setGroup() {
        addToGroup(false);
    }

    /**
     * Removes the selected switchboard items from their respective group.
     */
    @Override
    public void unsetGroup() {
        removeFromGroup(false);
    }

    /**
     * Adds the selected switchboard items to their respective group.
     *
     * @param reverse Set to <code>true</code> when reverse control scheme
     */
    private void addToGroup(boolean reverse) {
        Linkable element;
        if (!isSingleCell()) {
            SignalPart signal = null;
            OccupiableItem occWrapper = null;
            TurnoutGroupConnection swWrapper = null;
            TurnoutTile branchWrapper = null;

            // The first signal part or occupiable item leads; otherwise the
            // first group connection, then the first turnout tile.
            List<BoardItem> list = getSelectedItems();
            // The loop stops at the first signal part or occupiable item. A group connection or
            // turnout tile found earlier is still remembered, but it loses to that leader because
            // signal and occupiable items are tested first below.
            for (BoardItem item : list) {
                if (item instanceof SignalPart){
                    signal = (SignalPart)item;
                    break;
                }
                if (item instanceof OccupiableItem) {
                    occWrapper = (OccupiableItem)item;
                    break;
                }
                if (swWrapper == null &&
                        item instanceof TurnoutGroupConnection) {
                    swWrapper = (TurnoutGroupConnection)item;
                } else if (branchWrapper == null &&
                        item instanceof TurnoutTile) {
                    branchWrapper = (TurnoutTile)item;
                }
            }
            if (signal != null) {
                controller.attachTool(signal);
                for (BoardItem item : list) {
                    // The controller tool itself is left out of the followers, so it is not
                    // attached twice.
                    if (item instanceof SwitchableTile
                            && !(item instanceof AbstractTurnoutController)) {
                        controller.attachTool(item);
                    }
                }
            } else if (occWrapper != null) {
                controller.attachTool(occWrapper);
                for (BoardItem item : list) {
                    if (item instanceof LaneTileSupport
                            && !(item instanceof AbstractTurnoutController)) {
                        controller.attachTool(item);
                    }
                }
            } else if (swWrapper != null) {
                controller.attachTool(swWrapper);
                for (BoardItem item : list) {
                    if (item instanceof SwitchableTile) {
                        controller.attachTool(item);
                    }
                }
            } else if (branchWrapper != null) {
                controller.attachTool(branchWrapper);
                for (BoardItem item : list) {
                    if (item instanceof LaneTileSupport) {
                        controller.attachTool(item);
                    }
                }
            } else {

                // Bind all linkable items individually.
                for (BoardItem item : list) {
                    if (item instanceof Linkable) {
                        controller.bindElement((Linkable)item);
                    }
                }
            }
        } else {
            // At a single cell only a track piece is bound. Anything else, including no item,
            // clears the route.
            element = findConnectorAt(reverse);
            if (element instanceof AbstractTrackPiece) {
                controller.bindElement(element);
            } else {
                controller.clearRoute();
            }
        }
    }

    /**
     * Removes the selected switchboard items from their respective group.
     *
     * @param reverse Set to <code>true</code> when reverse scheme
     */
    private void removeFromGroup(boolean reverse) {
        Linkable target;
        if (isSingleCell()) {
            target = findConnectorAt(reverse);
            // The target may be null when the cell holds no linkable item. It is passed on as is.
            controller.handleElement(target);
        } else {
            for (BoardItem item : getSelectedItems()) {
                if (item instanceof Linkable) {
                    // Every linkable item in the selection is handed to the controller.
                    controller.handleElement((Linkable)item);
                }
            }
        }
    }

    /**
     * Finds group connections and shows them in a dialog for updating.
     */
    void showConnections() {
        RouteResolver magnetizer = new RouteResolver();
        Board board = getBoard();
        List source = board.getItems();
        ConnectionSet connections = magnetizer
            .buildRoutes(source,
                isSingleCell() ? source : getSelectedItems());
        JComponent owner = host.getComponent();
        // With no connections found, only a notice is shown and no dialog state is touched.
        if (connections.isEmpty()) {
            String title = board.getTitle();
            JOptionPane.showMessageDialog(
                    owner,
                    Messages.get("group.connections.none"),
                    title, JOptionPane.INFORMATION_MESSAGE);
        } else {
            connections.sort();
            String title = Messages.get("group.connections.update",
                                                Integer.valueOf(connections.size()));
            // Dialog size and position are loaded from, and saved back to, a preference node,
            // which is created if it is missing.
            ConfigElement state = getDocumentView().getPreference(
                "dialog.group.connections", true);
            GroupConnectionTable panel = new GroupConnectionTable(connections);
            ButtonDialog dialog = ButtonDialog.create(owner, title, panel.getComponent(), true);
            dialog.loadState(state);
            if (dialog.showModal()) {
                // The table is only refreshed when the dialog is confirmed. The state is saved in
                // both cases.
                panel.refreshItems();
            }
            dialog.saveState(state);
            dialog.dispose();
        }
    }

    /**
     * Fits the panel to the view.
     */
    void zoomFit() {
        SwitchboardPanel ed = controller.getEditor();
        if (ed != null) {
            ed.fitZoom();
        }
    }

    /**
     * Increases the zoom level.
     */
    void zoomIn() {
        SwitchboardPanel ed = controller.getEditor();
        if (ed != null) {
            ed.zoomIn();
        }
    }

    /**
     * Decreases the zoom level.
     */
    void zoomOut() {
        SwitchboardPanel ed = controller.getEditor();
        if (ed != null) {
            ed.zoomOut();
        }
    }

    /**
     * Restores the selected cell from the given properties.
     *
     * @param state Properties
     */
    @Override
    public void restoreState(ConfigElement state) {
        int x;
        int y;
        if (state != null) {
            Board board = controller.getEditor().getModel();
            x = state.getInt("x", 0);
            y = state.getInt("y", 0);
            // A stored cell outside the current board size is ignored, for example after the board
            // was resized.
            if (x >= 0 && x < board.getColumns()
                    && y >= 0 && y < board.getRows()) {
                extendSelection(x, y, false);
            }
        }
    }

    /**
     * Stores the selected cell in the given properties.
     *
     * @param p Properties
     */
    @Override
    public void saveState(ConfigElement p) {
        Checks.requireNonNull(p, "node");
        // Only the origin is stored, so a restored selection is always a single cell.
        p.putInt("x", originX);
        p.putInt("y", originY);
    }

    /**
     * Lets the host focus the part of the item at the given location.
     *
     * @param p Coordinate
     */
    public void openEditorAt(Point2 p) {
        Linkable2 proxy = getBoard().linkable2At(p);
        if (proxy != null) {
            host.focusItem(proxy.getComponent(p));
        }
    }

    /**
     * Edits the properties of the first suitable item at the given location.
     *
     * @param p Coordinate
     * @param reverse Set to <code>true</code> to search from the bottom
     */
    public void applyAt(Point2 p, boolean reverse) {
        Board board = getBoard();
        // Returning true stops the board search, so only the first matching item is edited. A
        // train group signal stops the search only when the host could focus its tab.
        Predicate callback = (Predicate<BoardItem>) item -> {
            if (item.containsAt(p)) {
                if (item instanceof Linkable2) {
                    Linkable2 proxy
                            = (Linkable2)item;
                    // The edited part returned by the host is written back into the item, and then
                    // the board redraws it.
                    proxy.setComponent(p, host.editItem(board, proxy, p));
                    board.notifyItemChanged(proxy);
                    return true;
                }
                if (item instanceof TextLabel) {
                    TextLabel proxy = (TextLabel)item;
                    host.applyTextProperties(board, proxy);
                    return true;
                }
                if (item instanceof ImageItem) {
                    ImageItem proxy = (ImageItem)item;
                    host.applyImageProperties(board, proxy);
                    return true;
                }
                if (item instanceof AbstractSignalElement) {
                    TrackKey params =
                            ((AbstractSignalElement)item).getName();
                    if (params instanceof TrainGroup) {
                        return host.focusTabWith((TrainGroup)params);
                    }
                }
            }
            return false;
        };
        // With reverse set, the search starts from the bottom item instead of the top.
        if (reverse) {
            board.findFirst(callback);
        } else {
            board.findLast(callback);
        }
    }

    /**
     * Gets the tool-tip text for the given location.
     *
     * @param x X-location of the mouse cursor
     * @param y Y-location of the mouse cursor
     * @param event Mouse event if any
     * @return Tool-tip text to display
     */
    @Override
    public String getToolTipText(int x, int y, MouseEvent event) {
        String text = null;
        if (tooltip != null) {
            Point2 p = new Point2(x, y);
            BoardItem target = getBoard()
                .findLast((Predicate<BoardItem>) item -> item.containsAt(p)
                    && item.appendStatus(new AppenderWriter(tooltip), p));
            if (target != null) {
                text = tooltip.toString();
                tooltip.clear();
            }
        }
        return text;
    }

    /**
     * Handles mouse press when selecting elements in a switchboard.
     */
    @Override
    public void mousePressed(int x, int y, MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {

            // Selects a specific grid cell.
            selectCell(x, y, event.isShiftDown());
        }
    }

    /**
     * Handles mouse click when selecting elements in a switchboard; a double
     * click opens or edits the item.
     */
    @Override
    public void mouseClicked(int x, int y, MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // A click always extends from the current origin. After a plain press, that origin is
            // the clicked cell, so the selection stays a single cell.
            selectCell(x, y, true);
            if (InputModifiers.isDoubleClick(event)) {
                Point2 p = new Point2(x, y);
                // A double click with the shortcut modifier focuses the item's part in the host.
                // Without it, the item's properties are edited, and shift searches from the
                // bottom.
                if (InputModifiers.isShortcutDown(event)) {
                    openEditorAt(p);
                } else {
                    applyAt(p, event.isShiftDown());
                }
            }
        }
    }

    /**
     * Handles mouse drag by extending the selection.
     */
    @Override
    public void mouseDragged(int x, int y, MouseEvent event) {
        selectCell(x, y, true);
    }

    /**
     * Handles key input when selecting elements in a switchboard.
     */
    @Override
    public void keyPressed(KeyEvent event) {
        Board board = getBoard();
        switch (event.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                if (!InputModifiers.isShortcutDown(event)) {
                    // Enter edits the item at the centre of the origin cell.
                    applyAt(getCenterPoint(), false);
                    event.consume();
                }
                break;
            case KeyEvent.VK_PAGE_UP:
                if (InputModifiers.isAltDown(event)) {
                    host.redo();
                    event.consume();
                }
                break;
            case KeyEvent.VK_PAGE_DOWN:
                if (InputModifiers.isAltDown(event)) {
                    host.undo();
                    event.consume();
                }
                break;
            case KeyEvent.VK_HOME:
                if (InputModifiers.isShortcutDown(event)) {
                    // With the shortcut modifier, Home only acts on a single cell. Without it,
                    // Home always jumps to the top-left cell.
                    if (isSingleCell()) {
                        host.selectItem(0);
                    }
                } else {
                    extendSelection(0, 0, false);
                }
                event.consume();
                break;
            case KeyEvent.VK_LEFT:
                if (InputModifiers.isAltDown(event)) {
                    nudgeSelection(-1, 0, event.isShiftDown());
                } else if (InputModifiers.isShortcutDown(event)) {
                    if (InputModifiers.isShiftDown(event)) {
                        // With shortcut and shift, the whole selection moves. Adding min(span, 0)
                        // gives the left edge whether the span is positive or negative, so the
                        // move only starts when that edge is not in column 0.
                        if (originX + Math.min(spanX, 0) > 0) {
                            moveSelectionBy(-1, 0);
                        }
                    } else {
                        host.setItemsActive(false);
                    }
                } else {
                    // Plain arrows move the corner cell, not the origin. With shift, the corner is
                    // extended from the origin. Without shift, a single cell is selected one step
                    // away from the corner.
                    if (originX + spanX > 0) {
                        extendSelection(originX + spanX - 1,
                                        originY + spanY,
                                        event.isShiftDown());
                    }
                }
                event.consume();
                break;
            case KeyEvent.VK_UP:
                if (InputModifiers.isAltDown(event)) {
                    nudgeSelection(0, -1, event.isShiftDown());
                } else if (InputModifiers.isShortcutDown(event)) {
                    if (event.isShiftDown()) {
                        if (originY + Math.min(spanY, 0) > 0) {
                            moveSelectionBy(0, -1);
                        }
                    } else {
                        host.collapseItems();
                    }
                } else {
                    if (originY + spanY > 0) {
                        extendSelection(originX + spanX,
                                        originY + spanY - 1,
                                        event.isShiftDown());
                    }
                }
                event.consume();
                break;
            case KeyEvent.VK_RIGHT:
                if (event.isAltDown()) {
                    nudgeSelection(1, 0, event.isShiftDown());
                } else if (InputModifiers.isShortcutDown(event)) {
                    if (InputModifiers.isShiftDown(event)) {
                        // Adding max(span, 0) gives the rightmost column. The move only starts
                        // when one more column exists.
                        if (originX + Math.max(spanX, 0) + 1 < board.getColumns()) {
                            moveSelectionBy(1, 0);
                        }
                    } else {
                        host.setItemsActive(true);
                    }
                } else {
                    if (originX + spanX + 1 < board.getColumns()) {
                        extendSelection(originX + spanX + 1,
                                        originY + spanY,
                                        event.isShiftDown());
                    }
                }
                event.consume();
                break;
            case KeyEvent.VK_DOWN:
                if (InputModifiers.isAltDown(event)) {
                    nudgeSelection(0, 1, event.isShiftDown());
                } else if (InputModifiers.isShortcutDown(event)) {
                    if (InputModifiers.isShiftDown(event)) {
                        if (originY + Math.max(spanY, 0) + 1 < board.getRows()) {
                            moveSelectionBy(0, 1);
                        }
                    } else {
                        host.resetItems();
                    }
                } else {
                    if (originY + spanY + 1 < board.getRows()) {
                        extendSelection(originX + spanX,
                                        originY + spanY + 1,
                                        event.isShiftDown());
                    }
                }
                event.consume();
                break;
            case KeyEvent.VK_COMMA:
            case KeyEvent.VK_LESS:
                if (InputModifiers.isAltDown(event)) {
                    host.moveSelectedLeft();
                    event.consume();
                }
                break;
            case KeyEvent.VK_MINUS:
                if (InputModifiers.isAltDown(event)) {
                    host.removeSelected();
                    event.consume();
                }
                break;
            case KeyEvent.VK_PERIOD:
            case KeyEvent.VK_GREATER:
                if (InputModifiers.isAltDown(event)) {
                    host.moveSelectedRight();
                    event.consume();
                }
                break;
            case KeyEvent.VK_SLASH:
            case KeyEvent.VK_BACK_SLASH:
                openEditorAt(getCenterPoint());
                event.consume();
                break;
            case KeyEvent.VK_EQUALS:
            case KeyEvent.VK_PLUS:
                if (InputModifiers.isAltDown(event)) {
                    host.addTab();
                    event.consume();
                }
                break;
            case KeyEvent.VK_A:
                selectAll(InputModifiers.isShiftDown(event));
                event.consume();
                break;
            case KeyEvent.VK_B:
                if (InputModifiers.isShiftDown(event)) {
                    insertLinks(new LightFactory(this));
                } else {
                    insertLinks(new TrackFactory(this));
                }
                event.consume();
                break;
            case KeyEvent.VK_C:
                if (event.isShiftDown()) {
                    // Shift+C shifts the items one column right and also one row down, unless Alt
                    // is held.
                    shiftItems(1, InputModifiers.isAltDown(event)
                               ? 0 : 1);
                    event.consume();
                }
                break;
            case KeyEvent.VK_E:
                if (InputModifiers.isShiftDown(event)) {
                    // Placing a new item selects it first, which sets the selection to its bounds
                    // and attaches its tool.
                    selectItem(new TextLabel(IconContext.theme));
                    event.consume();
                }
                break;
            case KeyEvent.VK_F:
                insertLinks(new SignalFactory(this));
                event.consume();
                break;
            case KeyEvent.VK_G:
                if (InputModifiers.isAltDown(event)) {
                    if (InputModifiers.isShiftDown(event)) {
                        // Alt+G uses the reverse scheme, which inverts the lookup at a single
                        // cell.
                        removeFromGroup(true);
                    } else {
                        addToGroup(true);
                    }
                    event.consume();
                }
                break;
            case KeyEvent.VK_H:
                if (InputModifiers.isShiftDown(event)) {
                    selectItem(new BuildingItem());
                    event.consume();
                }
                break;
            case KeyEvent.VK_I:
                if (InputModifiers.isShiftDown(event)) {
                    selectItem(new ImageItem());
                    event.consume();
                } else if (InputModifiers.isAltDown(event)) {
                    host.insertTab();
                    event.consume();
                }
                break;
            case KeyEvent.VK_L:
                insertLinks(new CompositeFactory(this));
                event.consume();
                break;
            case KeyEvent.VK_P:
                if (InputModifiers.isShiftDown(event)) {
                    selectItem(new PlatformElement());
                } else {
                    insertLinks(new SwitchFactory(this));
                }
                event.consume();
                break;
            case KeyEvent.VK_R:
                if (InputModifiers.isShortcutDown(event)) {
                    host.setItemsActive(false);
                    event.consume();
                } else if (InputModifiers.isAltDown(event)) {
                    host.renameSelected();
                    event.consume();
                } else if (InputModifiers.isShiftDown(event)) {
                    rotateSelection(false);
                    event.consume();
                }
                break;
            case KeyEvent.VK_S:
                if (InputModifiers.isShiftDown(event)) {
                    selectItem(new TrainItem());
                } else {
                    insertLinks(new CrossingFactory(this));
                }
                event.consume();
                break;
            case KeyEvent.VK_T:
                if (InputModifiers.isShortcutDown(event)) {
                    host.setItemsActive(true);
                    event.consume();
                } else if (InputModifiers.isShiftDown(event)) {
                    rotateSelection(true);
                    event.consume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets the center of the selected origin cell.
     *
     * @return Point in the center
     */
    private Point2 getCenterPoint() {
        // Returns the pixel centre of the origin cell. For example, origin (2, 0) gives (52.5,
        // 10.5).
        return new Point2((originX + 0.5)
            * 21.0,
            (originY + 0.5) * 21.0);
    }

    /**
     * Creates the toolbar for this tool.
     *
     * @return Toolbar
     */
    public ToolbarPanel createToolBar() {
        ToolbarPanel toolBar = new ToolbarPanel(true);
        toolBar.addTopAction(browserAction);
        toolBar.addTopSeparator();
        toolBar.addTopAction(removeAction);
        toolBar.addTopAction(undoAction);
        toolBar.addTopAction(cutAction);
        toolBar.addTopAction(copyAction);
        toolBar.addTopAction(pasteAction);
        toolBar.addMiddleAction(clockwiseAction);
        toolBar.addMiddleAction(counterclockwiseAction);
        toolBar.addMiddleSeparator();
        toolBar.addMiddleAction(groupSetAction);
        toolBar.addMiddleAction(groupUnsetAction);
        toolBar.addMiddleAction(connectGroupsAction);
        toolBar.addBottomAction(zoomInAction);
        toolBar.addBottomAction(zoomOutAction);
        toolBar.addBottomAction(zoomFitAction);
        return toolBar;
    }
}
