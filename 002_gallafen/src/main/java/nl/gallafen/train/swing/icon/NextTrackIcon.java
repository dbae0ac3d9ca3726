/*
 * Draws a turntable position as an icon spanning a square of grid cells. The position comes from
 * setTrack or setValue and the turntable from setDetail. paintIcon hands both to the shared
 * painter, together with a fixed EmptySlot marker and TrackSide.NEXT, inside one begin/end pair.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.layout.EmptySlot;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.TileConnectionsHolder;
import nl.gallafen.train.layout.TrackTile;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;

public final class NextTrackIcon extends ScalableIcon {

    // Data fields.
    private TurntablePosition track;
    private Turntable detail;
    /**
     * Created once per icon and passed on every paint.
     */
    private final TileConnectionsHolder marker = new EmptySlot();

    // Construct with default width of 1.0 (full size / 1 grid cell).
    public NextTrackIcon() {
        this(1.0);
    }

    // Construct with the given width.
    public NextTrackIcon(double width) {
        this(width, TurntablePosition.NONE, 1);
    }

    public NextTrackIcon(TurntablePosition track) {
        this(1.0, track, 1);
    }

    // Constructor for width + state + number of cells.
    public NextTrackIcon(double width, TurntablePosition track, int nCells) {
        super(width, nCells);
        this.track = track;
        // Every new icon starts with Turntable.defaultTurntable until setDetail replaces it.
        this.detail = Turntable.defaultTurntable;
    }

    public void setDetail(Turntable newDetail) {
        this.detail = newDetail;
    }


    // Get + set turntable position.

    public TurntablePosition getTrack() {
        return track;
    }

    public void setTrack(TurntablePosition newTrack) {
        this.track = newTrack;
    }

    @Override
    public void setValue(State newValue) {
        // Any value that is not a TurntablePosition, null included, resets to NONE.
        if (newValue instanceof TurntablePosition) {
            setTrack((TurntablePosition)newValue);
        } else {
            setTrack(TurntablePosition.NONE);
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    	IconContext context = IconContext.getInstance();
        context.begin(g, x, y, scale);
        Painter painter = context.getPainter();
        // The cast to TrackTile picks the paintCrossing overload that receives the null.
        painter.paintCrossing((TrackTile)null);
        // setCells resizes the context's shared IconBounds to cells × 21 pixels on each side, so 2
        // cells give 42 × 42, before the turntable is drawn into it.
        painter.paintTurntable(context.setCells(cells),
        		TrackSide.NEXT, detail, track, marker);
        context.end();
    }

}
