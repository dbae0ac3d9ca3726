package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.mouse.MouseClickListener;
import nl.gallafen.swing.mouse.ResizeMouseAdapter;
import nl.gallafen.swing.prefs.ScrollPanePrefs;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.item.layout.RenderSettings;
import nl.gallafen.train.item.BoardData;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.OwnerFactory;
import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.BlockReference;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Connection;
import nl.gallafen.train.layout.GroupTile;
import nl.gallafen.train.layout.LaneRefImpl;
import nl.gallafen.train.layout.Linkable;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.layout.RelocatableConnection;
import nl.gallafen.train.layout.RouteRef;
import nl.gallafen.train.layout.Style;
import nl.gallafen.train.layout.TrainItem2;
import nl.gallafen.train.layout.TurnoutGroupConnection;
import nl.gallafen.train.layout.TurnoutTile;
import nl.gallafen.train.model.PathFinder;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.swing.blink.RulerPanel;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.train.swing.blink.SwitchboardPanel2;
import nl.gallafen.train.swing.view.EditorView;
import nl.gallafen.util.Checks;
import nl.gallafen.common.config.ConfigElement;

public final class TrackEditorPanel implements EditorView {

    private final ToolbarPanel header;
    private final SwitchboardPanel switchboard;
    private final JScrollPane scrollPane;
    private final RenderSettings factory;
    private final JPanel container;
    private final SwitchboardPanel2 editor;
    private final OwnerFactory owners;
    /**
     * The connection currently marked active on the board; null when no route is selected.
     */
    private Connection activeConnection;

    public TrackEditorPanel(final LayoutEditor editor, final String name) {
        this(editor, new Board(nl.gallafen.train.item.Board.create(name), editor));
    }

    /**
     * A tab for a board of the project, active or not as the project keeps it.
     */
    public TrackEditorPanel(final LayoutEditor editor, final BoardData data) {
        this(editor, new Board(data.getBoard(), editor));
        getBoard().setActive(data.isActive());
    }

    public TrackEditorPanel(final LayoutEditor editor, final Board board) {
        this.owners = editor;
        // The board is drawn as in the editor.
        this.factory = () -> Style.EDITOR;
        this.switchboard = new SwitchboardPanel(1.0, true, factory, board);
        this.switchboard.setModel(editor.getLayout());
        this.editor = new SwitchboardPanel2(editor, this);

        // The mouse handler must be set before the toolbar is created from the same editor.
        this.switchboard.setMouseHandler(this.editor);

        this.header = this.editor.createToolBar();

        final Color background = this.switchboard.getBackground();
        final JPanel cornerPanel = new JPanel();
        final RulerPanel columns = this.switchboard.getColumnRuler();
        final RulerPanel rows = this.switchboard.getRowRuler();

        this.scrollPane = new JScrollPane(this.switchboard);
        this.scrollPane.getViewport().setBackground(background);
        this.scrollPane.setRowHeaderView(rows);
        this.scrollPane.getRowHeader().setBackground(background);
        this.scrollPane.setColumnHeaderView(columns);
        this.scrollPane.getColumnHeader().setBackground(background);
        // The corner between the rulers is filled with a panel; a click on it selects the whole
        // board.
        this.scrollPane.setCorner(ScrollPaneConstants.UPPER_LEADING_CORNER, cornerPanel);
        cornerPanel.setBackground(Color.LIGHT_GRAY);

        cornerPanel.addMouseListener(new MouseClickListener((Consumer<MouseEvent>) event -> {
            getController().selectAll(false);
        }));

        this.container = new JPanel(new BorderLayout());
        this.container.add(this.header.getComponent(), BorderLayout.NORTH);
        this.container.add(this.scrollPane, BorderLayout.CENTER);

        // The drag handlers show the east and south resize cursors (11 and 9) on the rulers.
        final ResizeMouseAdapter columnDrag = new ColumnDragHandler(this, scrollPane, 11);
        final ResizeMouseAdapter rowDrag = new RowDragHandler(this, scrollPane, 9);

        columnDrag.install(columns);
        rowDrag.install(rows);
    }

    /**
     * Returns the root component of this panel.
     *
     * @return panel component.
     */
    @Override
    public JComponent getComponent() {
        return container;
    }

    public SwitchboardPanel2 getController() {
        return editor;
    }

    public SwitchboardPanel getEditor() {
        return switchboard;
    }

    public Board getSettings() {
        return switchboard.getModel();
    }

    /**
     * @return the board that is edited, as {@link #getSettings()}
     */
    public Board getBoard() {
        return getSettings();
    }

    /**
     * @return the zoomable view of the board
     */
    public SwitchboardPanel getView() {
        return switchboard;
    }

    /**
     * Shows the given board of the project in this tab, in place of the board it showed.
     */
    public void setBoardData(final BoardData data) {
        final Board board = new Board(data.getBoard(), owners);
        board.setActive(data.isActive());
        setStyle(board);
    }

    public void setStyle(final Board layout) {
        switchboard.setModel(layout);
    }

    public void setDisplayStyle(final Theme displayStyle) {
        switchboard.applyStyle(displayStyle);

        scrollPane.getViewport().setBackground(switchboard.getBackground());
    }

    @Override
    public void close() {
        // The active connection is switched off before the switchboard is released, so it is not
        // left marked active.
        if (activeConnection != null) {
            activeConnection.setActive(false);
            activeConnection = null;
        }
        this.switchboard.release();
        this.editor.dispose();
    }

    public void clearSelection() {
        clearRoute();
    }

    /**
     * Undoes the last change of the board.
     */
    public void undo() {
        this.editor.undo();
    }

    /**
     * Redoes the change of the board that the last undo took back.
     */
    public void redo() {
        this.editor.redo();
    }

    /**
     * Marks the given item on the board, as a click on it does.
     *
     * @param marker item to mark.
     */
    public void showMarker(final Linkable2 marker) {
        this.switchboard.select(marker, null);
    }

    /**
     * Resets the selected tool.
     */
    public void resetSelection() {
        this.editor.clearSelection();
    }

    /**
     * Selects and displays a board tool.
     *
     * @param item item.
     */
    public void applyTool(final BoardItem item) {
        this.editor.selectItem(item);
    }

    /**
     * A track piece that has a connection is disconnected and redrawn; any other item clears the
     * active route.
     */
    public void handleElement(final Linkable item) {
        if (item instanceof AbstractTrackPiece) {
            if (item.getConnection() != null) {
                item.connect((Connection) null);
                updateView();
            }
            return;
        }
        clearRoute();
    }

    /**
     * Adds a tool reference from the board. The tool is the
     * <strong>dragged</strong> instance.
     *
     * @param item tool drag in progress.
     */
    public void attachTool(final BoardItem item) {
        // Only acts while a route is active and the dragged piece is a track piece with no
        // connection; the result of isCompatible is not used.
        if (activeConnection != null) {
            if (item instanceof AbstractTrackPiece) {
                final AbstractTrackPiece part = (AbstractTrackPiece) item;
                if (part.getConnection() != null) {
                    return;
                }
                PathFinder.isCompatible(activeConnection, (AbstractTrackPiece) item);
            }
        }
    }

    /**
     * Triggers when the user has selected a board tool.
     *
     * @param item newly selected tool.
     */
    public void bindElement(final Linkable item) {
        Connection connection = item.getConnection();
        // Selecting the already active connection again does nothing.
        if (connection != null && connection == activeConnection) {
            return;
        }
        if (item instanceof TrainItem2) {
            if (connection == null) {
                final TrainItem2 part = (TrainItem2) item;
                part.connect(new BlockReference(null));
                connection = item.getConnection();
            }
            selectRoute(connection);
        } else if (item instanceof GroupTile) {
            if (connection == null) {
                final GroupTile block = (GroupTile) item;
                block.connect(new LaneRefImpl(null));
                connection = item.getConnection();
            }
            selectRoute(connection);
        } else if (item instanceof TurnoutGroupConnection) {
            if (connection == null) {
                final TurnoutGroupConnection linker = (TurnoutGroupConnection) item;
                TrainSettings settings = linker.getTurnout();
                linker.connect(new RelocatableConnection(settings));
                connection = item.getConnection();
            }
            selectRoute(connection);
        } else if (item instanceof TurnoutTile) {
            if (connection == null) {
                final TurnoutTile btu = (TurnoutTile) item;
                TrainSettings settings = btu.getTurnout();
                btu.connect(new RouteRef(settings));
                connection = item.getConnection();
            }
            selectRoute(connection);
        } else if (activeConnection == null) {
            if (connection != null) {
                selectRoute(connection);
            }
        } else {
            // With a route active, other items only trigger a redraw when they are compatible with
            // it.
            if (PathFinder.isCompatible(activeConnection, item)) {
                updateView();
            }
        }
    }

    /**
     * Switches the old connection off before the new one on, so only one is active; null just
     * deselects.
     */
    private void selectRoute(final Connection selected) {
        final Connection activated = this.activeConnection;
        if (activated != null) {
            activated.setActive(false);
        }
        this.activeConnection = selected;
        if (selected != null) {
            selected.setActive(true);
        }
        updateView();
    }

    /**
     * Redraws only when a route was active.
     */
    public void clearRoute() {
        final Connection activated = this.activeConnection;
        if (activated != null) {
            activated.setActive(false);
            this.activeConnection = null;
            updateView();
        }
    }

    public final void moveTo(final int x, final int y) {
        getSettings().setSize(x, y);
        // The editor selection is clamped to the new size after it changes.
        this.editor.clampSelection(x, y);
    }

    /**
     * Grows the board by the given number of columns and rows; a negative
     * offset never shrinks it below the items on it.
     *
     * @param x horizontal offset.
     * @param y vertical offset.
     */
    public void moveBy(final int x, final int y) {
        final Board s = getSettings();
        final int originX = s.getColumns();
        final int originY = s.getRows();
        // Positive or zero offsets on both axes grow freely; if either is negative both new
        // sizes are raised to at least the tile maxima of the items.
        if (x >= 0 && y >= 0) {
            moveTo(originX + x, originY + y);
        } else {
            final Bounds bounds = s.getExtent();
            final int x1 = Math.max(originX + x, bounds.getTileMaxX());
            final int y1 = Math.max(originY + y, bounds.getTileMaxY());
            // Skips the resize when clamping leaves the size unchanged.
            if (x1 != originX || y1 != originY) {
                moveTo(x1, y1);
            }
        }
    }

    public void updateView() {
        this.switchboard.refresh();
    }

    public void applyBounds(final Bounds t) {
        this.switchboard.repaintArea(
                t.getX(),
                t.getY(),
                t.getWidth(),
                t.getHeight());
    }

    @Override
    public void load(final ConfigElement node) {
        // A null node leaves scale, scroll position, toolbar and editor settings unchanged.
        if (node != null) {
            final double scale = node.getDouble("scale", 1.0);
            this.switchboard.setZoom(ZoomLevel.ofFactor(scale));

            ScrollPanePrefs.load(scrollPane, node);

            this.header.loadState(node);

            // The editor child node is read without being created; save creates it.
            this.editor.restoreState(node.getChild("editor", false));
        }
    }

    @Override
    public void save(final ConfigElement node) {
        // Unlike load, save requires a node.
        Checks.requireNonNull(node, "node");
        node.putDouble("scale", this.switchboard.getZoom());

        ScrollPanePrefs.save(scrollPane, node);

        this.header.saveState(node);
        this.editor.saveState(node.getChild("editor", true));
    }

    /**
     * As {@link #load(ConfigElement)}.
     */
    public void loadConfig(final ConfigElement node) {
        load(node);
    }

    /**
     * As {@link #save(ConfigElement)}.
     */
    public void saveConfig(final ConfigElement node) {
        save(node);
    }
}
