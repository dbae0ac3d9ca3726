/*
 * Shows a Board on a zoomable panel, paints it with a DefaultBoardRenderer and keeps a panel
 * listener registered on whichever board is current. Each paint draws in layers: the mouse
 * handler's below layer, then the board, then the handler's above layer, then the selected
 * action's highlight. The panel owns its board: replacing it, or calling release, removes the
 * listener and disposes the old board. It also prints the board page by page through paintCell,
 * and creates the two rulers on first request, which repaint together with it as overlays.
 */
package nl.gallafen.train.swing.blink;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import nl.gallafen.geom.Rect2;
import nl.gallafen.graphics.Point2;
import nl.gallafen.graphics.ScaleSteps;
import nl.gallafen.swing.print.Preferences;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomModel;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.item.layout.BoardAction;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.BoardListener;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.item.layout.RenderSettings;
import nl.gallafen.train.swing.editor3.SwitchboardMenu;
import nl.gallafen.train.swing.listeners.SelectionView;
import nl.gallafen.util.Messages;

public final class SwitchboardPanel extends BoardPanelBase implements Preferences {

    private static final long serialVersionUID = -3498584597124375238L;

    /**
     * A change to editMode triggers a redraw; highlighted only controls whether
     * refreshIfHighlighted refreshes.
     */
    private boolean editMode = false, highlighted = false;
    private Board model;
    private final BoardRenderer painter;
    private final BoardListener listener;

    private RulerPanel rowRuler, columnRuler;

    /**
     * The selected element and action are painted only when both are set.
     */
    private Linkable2 selectedElement;
    private BoardAction selectedAction;

    public SwitchboardPanel( double factor, boolean editMode, RenderSettings config, Board model ) {
        super( factor );
        this.editMode = editMode;
        this.model = model;
        this.painter = new DefaultBoardRenderer( this, config, Theme.getDefault() );
        this.listener = new PanelBoardListener( this );
        if ( model != null ) {
            // The content size is the cell count times 21 units, so a 40 by 20 board starts at 840
            // by 420. With a null model the content size is not set here and no listener is added.
            initContentSize( model.getColumns() * 21, model.getRows() * 21 );
            model.addListener( listener );
        }
        setBackground( painter.getBackgroundColor() );
        setToolTipText( Messages.get( "switchboard" ) );
    }

    /**
     * The cell of the board under a point of the panel, counted in whole cells of 21 units.
     */
    public Point2 getCellAt( int x, int y ) {
        // A cell spans 21 board units, so its on-screen size grows with the zoom. At zoom 1.5 a
        // cell is 31.5 pixels, and the point (100, 40) falls in cell (3, 1).
        final double cellSize = 21 * getZoom();
        return new Point2( Math.floor( x / cellSize ), Math.floor( y / cellSize ) );
    }

    void applyStateEvent( BoardItem span ) {
        final Bounds view = span.getElement();
        // Only the area of the item's element, widened by the item's margin, is repainted, not the
        // whole panel.
        repaintArea( view.getX(), view.getY(), view.getWidth(), view.getHeight(), span.getMargin() );
    }

    final boolean isDisplayed() {
        // Walks up through every parent until none is left. The panel counts as displayed only if
        // it and all of its ancestors are both visible and displayable.
        for ( Container cont = this; cont != null; cont = cont.getParent() ) {
            if ( !cont.isVisible() )
                return false;
            if ( !cont.isDisplayable() )
                return false;
        }
        return true;
    }


    @Override
    public SwitchboardMenu getPopupMenu() {
        return null;
    }

    @Override
    public final int getCellWidth() {
        return 21;
    }

    @Override
    public final int getCellHeight() {
        return 21;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode( boolean editMode ) {
        if ( this.editMode != editMode ) {
            this.editMode = editMode;
            redraw();
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted( boolean highlight ) {
        this.highlighted = highlight;
    }

    public void refreshIfHighlighted() {
        if ( highlighted ) {
            refresh();
        }
    }

    public void applyStyle( Theme style ) {
        painter.setStyle( style );
        setBackground( painter.getBackgroundColor() );
        redraw();
    }

    public Board getModel() {
        return model;
    }

    /**
     * Passing the same board again does nothing. Otherwise the old board is disposed, not just
     * detached, so a caller must not keep using it after handing over a new one.
     */
    public void setModel( Board board ) {
        if ( this.model != board ) {
            if ( this.model != null ) {
                this.model.removeListener( listener );
                this.model.dispose();
            }
            this.model = board;
            if ( board != null ) {
                // The grid size and the listener are set up before the redraw, so the first paint
                // already uses the new size.
                setGridSize( board.getColumns(), board.getRows() );
                board.addListener( listener );
            }
            redraw();
        }
    }

    public void setGridSize( int w, int h ) {
        setContentSize( w * 21, h * 21 );
    }

    /**
     * Zooms so the whole board fits in the parent.
     */
    public void fitZoom() {
        // Sets the fit level instead of a fixed factor.
        setZoom( ZoomLevel.ZOOM_FIT );
    }

    /**
     * Zooms in one step.
     */
    public void zoomIn() {
        // ScaleSteps computes the next factor from the current zoom, with direction 1 here and -1
        // in zoomOut.
        setZoom( ZoomLevel.ofFactor( ScaleSteps.nextScale( getZoom(), 1 ) ) );
    }

    /**
     * Zooms out one step.
     */
    public void zoomOut() {
        setZoom( ZoomLevel.ofFactor( ScaleSteps.nextScale( getZoom(), -1 ) ) );
    }

    public void clearSelection() {
        select( (Linkable2) null, (BoardAction) null );
    }

    public BoardAction getSelectedAction() {
        return selectedAction;
    }

    public Linkable2 getSelectedElement() {
        return selectedElement;
    }

    public void select( Linkable2 element, BoardAction action ) {
        // Compares by reference, so an equal but distinct object still counts as a change and
        // causes a redraw.
        if ( ( this.selectedElement != element ) || ( this.selectedAction != action ) ) {
            this.selectedElement = element;
            this.selectedAction = action;
            redraw();
        }
    }

    @Override
    protected void paintContents( Graphics2D g, Rectangle bounds ) {
        // Assumes the installed mouse handler implements SelectionView. When no handler is
        // installed, only the board and the selection are painted.
        final SelectionView mouse = (SelectionView) getMouseHandler();
        final Rect2 clip = new Rect2( bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() );
        final double totalZoom = getZoom();

        painter.setGraphics( g );
        painter.setZoom( totalZoom );
        painter.setClip( clip );

        if ( mouse != null ) {
            mouse.paintBelow( painter );
        }
        if ( model != null ) {
            model.paint( painter );
        }
        if ( mouse != null ) {
            mouse.paintAbove( painter );
        }
        if ( ( selectedAction != null ) && ( selectedElement != null ) ) {
            selectedAction.paint( painter, selectedElement );
        }

        // finish closes the renderer's pass; paintCell calls it in the same way after each printed
        // page.
        painter.finish();
    }

    /**
     * Brings the board up to date when its editor tab is shown again.
     */
    public void activate() {
        redraw();
    }

    @Override
    public void release() {
        // model becomes null after disposal, so a second release does nothing and getActiveCount
        // drops to 0.
        if ( model != null ) {
            model.removeListener( listener );
            model.dispose();
            model = null;
        }
    }

    @Override
    public int getActiveCount() {
        return ( model != null ) ? 1 : 0;
    }

    // returns -2 while more cells follow, 0 for the last cell and -1 for a cell out of range
    @Override
    public double paintCell( Graphics2D g, Rectangle2D area, int cellIndex, boolean doExternalZoom ) {
        if ( model != null ) {
            // The zoom comes from the base class's fitZoom for the page size reduced by one unit
            // in each direction; this is not the no-argument fitZoom of this class.
            final double totalZoom = fitZoom( area.getWidth() - 1.0, area.getHeight() - 1.0 );
            final double grid = painter.getCellSize();
            final double width = model.getColumns() * totalZoom * grid;
            final double height = model.getRows() * totalZoom * grid;
            // The number of pages in each direction is the scaled board size divided by the page
            // size, rounded up. A board 1000 units wide on pages 400 wide needs ceil(2.5) = 3
            // columns.
            final int cols = (int) Math.ceil( width / area.getWidth() );
            final int rows = (int) Math.ceil( height / area.getHeight() );
            final int count = cols * rows;
            if ( cellIndex < count ) {
                // When doExternalZoom is set nothing is drawn, and only the return value reports
                // whether more pages follow.
                if ( !doExternalZoom ) {
                    // Pages are numbered row by row: with 3 columns, index 4 is column 1 of row 1.
                    final int pageColumn = cellIndex % cols;
                    final int pageRow = cellIndex / cols;

                    // Shifts the graphics so the chosen page's slice of the scaled board lands at
                    // the page origin, then scales the graphics to board units.
                    g.translate( area.getX() - ( area.getWidth() * pageColumn ), area.getY() - ( area.getHeight() * pageRow ) );
                    g.scale( totalZoom, totalZoom );

                    // The clip is the same page slice expressed in board units. It also serves as
                    // the painter offset.
                    final Rect2 clip = new Rect2( ( area.getWidth() * pageColumn ) / totalZoom, ( area.getHeight() * pageRow ) / totalZoom, area.getWidth() / totalZoom,
                            area.getHeight() / totalZoom );

                    painter.setGraphics( g );
                    painter.setClip( clip );
                    painter.setOffset( clip.getX(), clip.getY() );
                    model.paint( painter );
                    painter.finish();
                }
                // In a job of 2 pages, index 0 returns -2 and index 1 returns 0.
                return ( 1 + cellIndex < count ) ? -2.0 : 0.0;
            }
        }
        return -1.0;
    }

    @Override
    protected void repaintOverlays() {
        if ( rowRuler != null )
            rowRuler.repaint();
        if ( columnRuler != null )
            columnRuler.repaint();
    }

    public Bounds getTrackState() {
        // Requires an installed mouse handler that implements SelectionView.
        return ( (SelectionView) getMouseHandler() ).getEditorState();
    }

    public RulerPanel getRowRuler() {
        // Created on first request and reused afterwards, so both rulers draw with this panel's
        // renderer.
        if ( rowRuler == null ) {
            rowRuler = RulerPanel.createRowRuler( this, painter );
        }
        return rowRuler;
    }
    public RulerPanel getColumnRuler() {
        if ( columnRuler == null ) {
            columnRuler = RulerPanel.createColumnRuler( this, painter );
        }
        return columnRuler;
    }

}
