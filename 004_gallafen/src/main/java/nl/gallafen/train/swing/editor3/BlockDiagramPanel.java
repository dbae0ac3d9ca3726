package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.dispatch.SwitchboardEditor;
import nl.gallafen.train.swing.dnd.ElementDragSource;
import nl.gallafen.train.swing.render.BlockMarker;
import nl.gallafen.train.swing.render.DiagramPalette;
import nl.gallafen.train.swing.render.ElementMarker;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.TrackControl;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * Holds the switchboard diagram, its editor toolbar and a single locked block marker shared by the
 * attach, detach and toggle operations.
 */
public final class BlockDiagramPanel
    implements Configurable, ComponentProvider {

    /** The diagram tool bar. */
    private final ToolbarPanel scrollPane;
    /** The switchboard diagram view. */
    private final SwitchboardPanel diagram;
    /** The scroll view for the switchboard component. */
    private final JScrollPane scrollView;
    /** The abstract switchboard representation. */
    private final TrackLayout trackLayout;
    /** The diagram editor. */
    private final SwitchboardEditor editor;
    /** The top level diagram pane. */
    private final JPanel panel;
    /** The layout element drag source. */
    private final ElementDragSource dragSource;

    /** The parent block marker for track controls. */
    private BlockMarker marker;

    /**
     * Creates a new {@code BlockDiagramPanel} object.
     * @param context the controller context
     */
    public BlockDiagramPanel(SwitchboardController context) {
        SwitchboardLook look = context.getLook();

        // build diagram panel
        diagram = new SwitchboardPanel(1.0, true, true);
        diagram.setLook(look);

        // set up scroll-pane
        scrollView = new JScrollPane(diagram);
        scrollView.getViewport().setBackground(look.getColor());

        // set up editor
        editor = new SwitchboardEditor(context, this);
        diagram.setPainter(editor);

        trackLayout = diagram.getBoard();
        scrollPane = editor.createContextMenu();

        panel = new JPanel(new BorderLayout());
        panel.add(scrollPane.getComponent(), BorderLayout.NORTH);
        panel.add(scrollView, BorderLayout.CENTER);

        // set up drag-source
        dragSource = ElementDragSource.create(diagram,
                context.getController().getState());
    }


    //------------------------------------------------------------------------
    // Details
    //------------------------------------------------------------------------
    /**
     * Returns the top-level component.
     * @return the component
     */
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Sets the selected name.
     * @param name the name that refers to the selected model
     */
    public void setSelectedName(String name) {
        trackLayout.setName(name);
    }

    /**
     * Returns the currently selected model name.
     * @return the name of the selected item
     */
    public String getSelectedName() {
        return trackLayout.getName();
    }

    /**
     * Returns the current diagram palette.
     * @return the diagram palette
     */
    public DiagramPalette getPalette() {
        return editor;
    }

    /**
     * Returns the switchboard diagram view panel.
     * @return the diagram panel
     */
    public SwitchboardPanel getDiagram() {
        return diagram;
    }

    /**
     * Returns the diagram layout model.
     * @return the layout model
     */
    public TrackLayout getTrackList() {
        return trackLayout;
    }


    //------------------------------------------------------------------------
    // Drop operations
    //------------------------------------------------------------------------
    /**
     * Releases all resources held by the diagram.
     */
    public void resetAll() {
        // The marker is unlocked before the reference is dropped, so no element keeps a locked
        // marker after a reset.
        if (marker != null) {
            marker.setLocked(false);
            marker = null;
        }

        trackLayout.clear();
        editor.reset();
        dragSource.detach();
    }

    /**
     * Releases a locked block marker.
     */
    public void releaseMarker() {
        if (marker != null) {
            marker.setLocked(false);
            marker = null;

            repaintDiagram();
        }
    }

    /**
     * Adds the specified elements.
     * @param items the items to add
     */
    public void addItems(Collection items) {
        trackLayout.addItems(items);
    }

    /**
     * Returns the current track elements.
     * @return the track elements
     */
    public List getItems() {
        return trackLayout.getItems();
    }

    /**
     * Returns the current key mappings.
     * @return the current mappings
     */
    public KeyMappings getModel() {
        return trackLayout.getModel();
    }

    /**
     * Replaces the items in the model with those contained in {@code map}.
     * @param map the map to apply to the model
     */
    public void setMappings(KeyMappings map) {
        KeyMappings model = trackLayout.getModel();

        // The mapping model is cleared and refilled in place rather than replaced, so holders of
        // the model see the new entries.
        model.clear();
        model.putAll(map);
    }

    /**
     * Scrolls the diagram so that the given area is in view.
     * @param area the area in pixels
     */
    public void scrollTo(Rectangle area) {
        diagram.scrollRectToVisible(area);
    }

    /**
     * Positions the diagram at the given cell.
     * @param column the column of the cell
     * @param row the row of the cell
     */
    public void selectCell(int column, int row) {
        diagram.selectCell(column, row);
    }

    /**
     * Pastes the current clipboard items into the diagram.
     */
    public void pasteItems() {
        editor.pasteItems();
    }

    /**
     * Selects the specified item.
     * @param item the layout element to select
     */
    public void selectItem(LayoutElement item) {
        editor.selectItem(item);
    }

    /**
     * Attempts to detach the specified item from its marker.
     * If the item is not an {@code ElementMarker} then the currently held
     * marker will be released.
     * @param element the element to remove
     */
    public void detachItem(LayoutElement element) {
        if (element instanceof ElementMarker ) {
            ElementMarker target = (ElementMarker) element;

            // An element with no marker is not updated, so no layout change is made for it.
            if (target.getBlockMarker() != null) {
                target.setBlockMarker((BlockMarker) null);
                trackLayout.onPanelEvent(target);
            }
        } else {
            clearMarker();
        }
    }

    /**
     * Attempts to attach the specified item to the current marker.
     * If the current marker has been released then nothing will happen.
     * If the item is not an {@code ElementMarker} then nothing
     * will happen.
     * @param element the element to attach
     */
    public void attachItem(LayoutElement element) {
        // Attaching never overwrites a marker an element already has.
        if (marker != null && element instanceof ElementMarker ) {
            ElementMarker target = (ElementMarker) element;

            if (target.getBlockMarker() == null) {
                target.setBlockMarker(marker);
                trackLayout.onPanelEvent(target);
            }
        }
    }

    /**
     * Toggles the marker held by the specified item.
     * A track control makes its own marker the current one, creating it
     * when needed. Any other {@code ElementMarker} takes the current marker
     * if one is held, or else makes its own marker the current one.
     * If the element is not an {@code ElementMarker} then the current
     * marker will be released.
     * @param element the element to attach
     */
    public void toggleItem(LayoutElement element) {
        if (element instanceof ElementMarker ) {
            ElementMarker target = (ElementMarker) element;
            BlockMarker blockMrk = target.getBlockMarker();

            // if we already hold the required marker do nothing
            if (blockMrk != null && blockMrk == marker) {
                return;
            } else if (element instanceof TrackControl) {
                // A track control gets a marker of its own when it has none, and that marker
                // becomes the locked current one.
                if (blockMrk == null) {
                    blockMrk = new BlockMarker(null);
                    target.setBlockMarker(blockMrk);
                }

                // Only one marker stays locked: the previous one is unlocked before the switch.
                if (marker != null) {
                    marker.setLocked(false);
                }

                blockMrk.setLocked(true);
                marker = blockMrk;

                repaintDiagram();
            } else if (marker != null) {
                target.setBlockMarker(marker);
                trackLayout.onPanelEvent(target);
            } else if (blockMrk != null) {
                blockMrk.setLocked(true);
                marker = blockMrk;

                repaintDiagram();
            }
        } else {
            clearMarker();
        }
    }

    /**
     * Releases a selected marker.
     */
    private void clearMarker() {
        if (marker != null) {
            marker.setLocked(false);
            marker = null;

            repaintDiagram();
        }
    }


    //------------------------------------------------------------------------
    // Layout
    //------------------------------------------------------------------------
    /**
     * Returns the current diagram width.
     * @return the width in pixels
     */
    public final int getWidth() {
        // Width is read from the layout's rotation value and height from its direction value;
        // setPosition writes both.
        return trackLayout.getRotation();
    }

    /**
     * Returns the current diagram height.
     * @return the height in pixels
     */
    public final int getHeight() {
        return trackLayout.getDirection();
    }

    /**
     * Sets the diagram size.
     * @param width the requested width
     * @param height the requested height
     */
    public final void setPosition(int width, int height) {
        trackLayout.setPosition(width, height);
        // The editor cursor is clamped to the new size so it cannot sit outside the diagram.
        editor.clampCursor(width, height);
    }

    /**
     * Returns the number of columns in this diagram.
     * @return the number of columns
     */
    public int getGridColumns() {
        // The grid uses 21-pixel cells, and integer division drops partial cells. Example: 430 /
        // 21 = 20 columns.
        return getWidth()/21;
    }

    /**
     * Returns the number of rows in this diagram.
     * @return the number of rows
     */
    public int getGridRows() {
        return getHeight()/21;
    }

    /**
     * Re-calculates the diagram width and height.
     * @param cols the requested number of columns
     * @param rows the requested number of rows
     */
    public void setCellPosition(int cols, int rows) {
        // Example: 20 columns by 10 rows gives 420 by 210 pixels.
        setPosition(cols*21, rows*21);
    }

    /**
     * Adds or removes rows and columns of the current diagram.
     * No action will be taken if the new dimensions are less than
     * {@code (1,1)}.
     * @param addCols the number of columns to add or remove
     * @param addRows the number of rows to add or remove
     */
    public void moveBy(int addCols, int addRows) {
        int cols = getGridColumns();
        int rows = getGridRows();

        // Both dimensions must stay at least 1; a change that would reach 0 or less is ignored
        // completely.
        if (cols+addCols > 0 && rows+addRows > 0) {
            setCellPosition(cols+addCols, rows+addRows);
        }
    }


    //------------------------------------------------------------------------
    // Rendering
    //------------------------------------------------------------------------
    /**
     * Repaints the diagram.
     */
    public void repaintDiagram() {
        diagram.repaint();
    }

    /**
     * Sets the diagram view area.
     * @param bounds the requested bounds
     */
    public void setViewport(Rectangle2D bounds) {
        // update selected bounds
        diagram.setViewBounds(bounds.getX(), bounds.getY(), bounds.getWidth(),
            bounds.getHeight());
    }


    //------------------------------------------------------------------------
    // Callbacks
    //------------------------------------------------------------------------
    /**
     * Restores the state from the configuration.
     * @param node the configuration node
     */
    public void readState(ConfigElement node) {
        if (node != null) {
            // restore diagram scale
            double scale = node.getDouble("scale", 1.0);
            diagram.setScale(scale);

            // restore scroll view
            ViewState.restoreScroll(scrollView, node);

            // get layout state
            scrollPane.loadState(node);

            // get editor state
            editor.setTrackTool(node.getChild("editor", false));
        }
    }

    /**
     * Stores the state to the specified configuration node.
     * @param node the configuration node
     */
    public void writeState(ConfigElement node) {
        Preconditions.checkNotNull("node", node);

        // get scale
        node.putDouble("scale", diagram.getScale());

        // save scroll view
        ViewState.saveScroll(scrollView, node);

        // save layout state
        scrollPane.saveState(node);

        // get editor state
        editor.saveState(node.getChild("editor", true));
    }
}
