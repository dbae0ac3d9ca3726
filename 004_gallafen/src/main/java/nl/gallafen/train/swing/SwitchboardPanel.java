package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import nl.gallafen.common.Messages;
import nl.gallafen.graphics.ScaleSteps;
import nl.gallafen.swing.print.PrintableDocument;
import nl.gallafen.swing.zoom.InteractionListener;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomPanel;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.dispatch.SimpleView;
import nl.gallafen.train.swing.dispatch.ToolPainter;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.LayoutListener;
import nl.gallafen.train.swing.render.StyleDelegate;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * Zoomable panel that displays a switchboard layout.
 */
public final class SwitchboardPanel extends ZoomPanel implements PrintableDocument, LayoutListener
{
    private static final long serialVersionUID = -3498584597124375238L;

    private SwitchboardLook look = SwitchboardLook.DEFAULT;

    private boolean compact = false;
    private boolean locked = false;
    private boolean antiAlias = true;
    private boolean interpolated = true;
    private final StyleDelegate state;
    private SymbolStyle renderer;

    private TrackLayout board;
    private ToolPainter painter;
    /**
     * The input listener put aside while the panel takes no input.
     */
    private InteractionListener pausedListener;

    /**
     * Initializes this panel with an empty default board.
     *
     * @param scale   the zoom factor of the initial view.
     * @param compact Whether compact mode is enabled.
     * @param dialog  Whether the panel is locked.
     */
    public SwitchboardPanel(double scale, boolean compact, boolean dialog)
    {
        this(scale, compact, dialog, new DefaultBoard(), new SimpleView());
    }

    /**
     * <p>Constructs this panel with an empty default board and a given painter.</p>
     *
     * @param scale   The zoom factor of the initial view.
     * @param painter The painter that draws around the board.
     */
    public SwitchboardPanel(double scale, boolean compact, boolean dialog, ToolPainter painter)
    {
        this(scale, compact, dialog, new DefaultBoard(), painter);
    }

    public SwitchboardPanel(double scale, boolean compact, boolean locked, TrackLayout board, ToolPainter painter)
    {
        super(scale);

        this.compact = compact;
        this.locked = locked;

        this.board = board;
        // The state reads compact, locked and zoom from this panel, so those fields are set before
        // it is built.
        this.state = new SwitchboardState(this, look.getPalette());

        // The board's rotation and direction are used as the panel extent in cells of view space.
        setExtent(board.getRotation(), board.getDirection());
        // Registers for layout events, which are removed again in unload or setBoard.
        board.addListener(this);

        setToolTipText(Messages.get("switchboard"));
        setPainter(painter);
    }

    @Override
    public PopupMenuHandler getPopupHandler()
    {
        return null;
    }

    /**
     * <p>Gives the graphical representation of blocks in the view.</p>
     *
     * @return The render theme use for the blocks.
     */
    public SwitchboardLook getLook()
    {
        return look;
    }

    /**
     * <p>Provides the theme for diagram symbols.</p>
     *
     * @param look The theme to be used to paint block symbols.
     */
    public void setLook(SwitchboardLook look)
    {
        if (this.look != look)
        {
            this.look = look;
            state.setStyle(look.getPalette());
            repaint();
        }
    }

    /**
     * <p>Finds the width of a single cell area in the view-space of the panel.</p>
     *
     * @return The width of one cell.
     */
    @Override
    public final int getCellWidth()
    {
        return 21;
    }

    /**
     * <p>Finds the height of a single cell area in the view-space of the panel.</p>
     *
     * @return The height of one cell.
     */
    @Override
    public final int getCellHeight()
    {
        return 21;
    }

    /**
     * <p>Sets a fixed zoom factor for the panel.</p>
     *
     * @param scale The factor by which layout units are shown.
     */
    public void setScale(double scale)
    {
        setZoom(ZoomLevel.ofFactor(scale));
    }

    /**
     * <p>Determines if this panel is in "locked"-mode.</p>
     *
     * @return {@code true} when the block labels are hidden.
     */
    public boolean isLocked()
    {
        return locked;
    }

    /**
     * <p>Shows the block labels or hides them.</p>
     *
     * @param locked {@code true} to hide the block labels.
     */
    public void setLocked(boolean locked)
    {
        if (this.locked != locked)
        {
            this.locked = locked;
            repaint();
        }
    }

    /**
     * <p>Determines if the board is drawn with smoothed edges.</p>
     *
     * @return {@code true} when anti-aliasing is on.
     */
    public boolean isAntiAlias()
    {
        return antiAlias;
    }

    /**
     * <p>Draws the board with smoothed edges or without.</p>
     *
     * @param antiAlias {@code true} for anti-aliasing.
     */
    public void setAntiAlias(boolean antiAlias)
    {
        if (this.antiAlias != antiAlias)
        {
            this.antiAlias = antiAlias;
            repaint();
        }
    }

    /**
     * <p>Determines if scaled images on the board are interpolated.</p>
     *
     * @return {@code true} when images are interpolated.
     */
    public boolean isInterpolated()
    {
        return interpolated;
    }

    /**
     * <p>Interpolates scaled images on the board, or shows their nearest pixels.</p>
     *
     * @param interpolated {@code true} for interpolation.
     */
    public void setInterpolated(boolean interpolated)
    {
        if (this.interpolated != interpolated)
        {
            this.interpolated = interpolated;
            repaint();
        }
    }

    /**
     * <p>Lets the panel take mouse and key input, or shows it as a plain picture.</p>
     *
     * @param interactive {@code false} to stop all input; {@code true} gives it back to the
     *                    listener that had it.
     */
    public void setInteractive(boolean interactive)
    {
        if (interactive)
        {
            if (pausedListener != null)
            {
                setInteractionListener(pausedListener);
                pausedListener = null;
            }
        }
        else if (getInteractionListener() != null)
        {
            pausedListener = getInteractionListener();
            setInteractionListener(null);
        }
    }

    /**
     * <p>Lets the user edit the board through the panel or not; a board that is not editable takes
     * no input.</p>
     *
     * @param editable {@code false} for a read-only panel.
     */
    public void setEditable(boolean editable)
    {
        setInteractive(editable);
    }

    /**
     * <p>Gets the compact mode of this panel.</p>
     *
     * @return {@code true} when compact mode is enabled.
     */
    public boolean isCompact()
    {
        return compact;
    }

    /**
     * <p>Enables or disables the compact mode of the panel.</p>
     *
     * @param compact The mode to use.
     */
    public void setCompact(boolean compact)
    {
        if (this.compact != compact)
        {
            this.compact = compact;
            repaint();
        }
    }

    /**
     * <p>Finds the number of columns in the currently displayed view (dependent on panel width).</p>
     *
     * @return The number of columns that fit in the current view-space of the panel.
     */
    public int getColumns()
    {
        return getViewWidth() / getCellWidth();
    }

    /**
     * <p>Finds the number of rows in the currently displayed view (dependent on panel height).</p>
     *
     * @return The number of rows that fit in the current view-space of the panel.
     */
    public int getRows()
    {
        return getViewHeight() / getCellHeight();
    }

    /**
     * <p>Zooms so the whole layout fits in the parent.</p>
     */
    public void zoomFit()
    {
        setZoom(ZoomLevel.ZOOM_FIT);
    }

    /**
     * <p>Zooms in one step.</p>
     */
    public void zoomIn()
    {
        setZoom(ZoomLevel.ofFactor(ScaleSteps.nextScale(getZoom(), 1)));
    }

    /**
     * <p>Zooms out one step.</p>
     */
    public void zoomOut()
    {
        setZoom(ZoomLevel.ofFactor(ScaleSteps.nextScale(getZoom(), -1)));
    }

    /**
     * <p>Positions the layout at a given cell.</p>
     *
     * @param column The location along the horizontal layout-axis.
     * @param row    The location along the vertical layout-axis.
     */
    public void selectCell(int column, int row)
    {
        int x = column * getCellWidth();
        int y = row * getCellHeight();

        // Without a board the cell position becomes the panel extent instead.
        if (board != null)
        {
            board.setPosition(x, y);
        }
        else
        {
            setExtent(x, y);
        }
    }

    /**
     * <p>Detaches this panel from the board it displays.</p>
     */
    @Override
    public void unload()
    {
        // After unload the panel holds no board, so painting and printing skip it and the page
        // count is 0.
        if (board != null)
        {
            board.removeListener(this);
            board = null;
        }
    }

    /**
     * <p>Gets the block configuration that is depicted.</p>
     *
     * @return The currently selected block-set.
     */
    public TrackLayout getBoard()
    {
        return board;
    }

    /**
     * <p>Sets a new block configuration to depict on the canvas.</p>
     *
     * @param board The desired block-set.
     */
    public void setBoard(TrackLayout board)
    {
        if (this.board != board)
        {
            if (this.board != null) this.board.removeListener(this);
            this.board = board;

            // The painter is told about the new board, which may be null.
            if (painter != null) painter.onToolChanged(this.board);

            if (board != null)
            {
                setExtent(board.getRotation(), board.getDirection());
                board.addListener(this);
            }
        }

        // Repaints even when the same board is set again.
        repaint();
    }

    public void setPainter(ToolPainter painter)
    {
        // The painter must also implement InteractionListener or this cast throws.
        setInteractionListener((InteractionListener) painter);
        this.painter = painter;
        // Also runs from the constructor, so painter may not be null there.
        this.painter.onToolChanged(board);
    }

    /**
     * Renders the panel.
     */
    @Override
    protected void paintContent(Graphics2D g, Rectangle area)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAlias
                ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolated
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // A null background leaves the area unfilled.
        Color background = state.getBackground();
        if (background != null)
        {
            g.setBackground(background);
            g.setColor(background);
            g.fill(area);
        }

        // Painter layers wrap the board: background first, then board, then overlay.
        painter.paintBackground(g, state, this);

        if (board != null) board.draw(g, state, area);

        painter.paintOverlay(g, state, this);
    }

    public int getPageCount()
    {
        // A single page index is reported, although printPage may tile the board over several
        // pages.
        return board != null ? 1 : 0;
    }

    public double printPage(Graphics2D g, Rectangle2D area, int page, boolean test)
    {
        if (board != null)
        {
            // Fits the whole board onto one page, less one unit on each side, to get a single
            // scale factor; pages then tile the scaled board.
            double pageScale = computeScale(area.getWidth() - 1, area.getHeight() - 1);
            double w = board.getRotation() * pageScale;
            double h = board.getDirection() * pageScale;
            // Number of page columns and rows needed to cover the scaled board, e.g. a width of
            // 250 on pages 100 wide gives 3 columns.
            int numX = (int) Math.ceil(w / area.getWidth());
            int numY = (int) Math.ceil(h / area.getHeight());

            // Pages are numbered row by row, so with numX 3 and numY 2 the valid pages are 0 to 5
            // and page 4 is column 1, row 1.
            if (page < numX * numY)
            {
                // In test mode only the page count is checked and nothing is drawn.
                if (!test)
                {
                    int column = page % numX;
                    int row = page / numX;

                    // Shifts the origin so that this page's tile of the scaled board lands in the
                    // printable area.
                    g.translate(area.getX() - area.getWidth() * column, area.getY() - area.getHeight() * row);
                    g.scale(pageScale, pageScale);
                    // The region is in board units, so the page offsets and sizes are divided by
                    // the scale.
                    Rectangle2D.Double region = new Rectangle2D.Double(
                            area.getWidth() * column / pageScale,
                            area.getHeight() * row / pageScale,
                            area.getWidth() / pageScale,
                            area.getHeight() / pageScale
                    );
                    // Prints with a fixed render state so output does not depend on the on-screen
                    // zoom or enabled state.
                    board.draw(g, getRenderer(), region);
                }

                // -2 when more pages follow, 0 for the last page.
                return page + 1 < numX * numY ? -2.0 : 0.0;
            }
        }

        // No such page.
        return -1.0;
    }

    private SymbolStyle getRenderer()
    {
        // Created lazily and kept afterwards, so it keeps the style that was current on first
        // print even if the look changes later.
        if (renderer == null) renderer = new FixedSwitchboardState(this, state.getStyle());
        return renderer;
    }

    /**
     * The layout's name is not shown by this panel.
     */
    @Override
    public void onNameChanged(String text)
    {
    }

    /**
     * Follows the layout's new size in view units, as selectCell does when there is no board.
     */
    @Override
    public void onPositionChanged(int x, int y)
    {
        setExtent(x, y);
    }

    public void refreshLook(SwitchboardLook look)
    {
        setLook(look);
        repaint();
    }

    public void onPanelEvent(LayoutElement element)
    {
        // Measures the element with this panel's graphics and makes that the viewed region.
        Graphics2D g = (Graphics2D) getGraphics();
        try
        {
            Rectangle2D size = element.measure(g, state);
            setViewBounds(size.getX(), size.getY(), size.getWidth(), size.getHeight());
        }
        finally
        {
            if (g != null) g.dispose();
        }
    }
}
