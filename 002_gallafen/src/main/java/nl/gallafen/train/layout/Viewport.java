package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.geom.Rect2;
import nl.gallafen.geom.ScaleLimits;
import nl.gallafen.graphics.Dimension2;
import nl.gallafen.util.EqualityHelper;

/**
 * Viewport.
 * <p>
 * Has an offset, and a width and height in its own coordinate system.
 * The scale is provided by the subclass.
 */
public abstract class Viewport {
/*##################################################################################
# Fields
#=================================================================================*/
    private static final double MIN_SCALE = ScaleLimits.min();
    /**
     * The scale limits are read once, when the class loads, and bound zoomClamped only.
     */
    private static final double MAX_SCALE = ScaleLimits.max();

    private double offsetX;
    private double offsetY;
    /**
     * Width and height are local; offsets are global; global = offset + local * scale.
     */
    private double width, height;     // In local coordinates
    /**
     * Cached visible area; every change to offset, size or scale must set it to null.
     */
    private Rect2 visibleRect;
/*##################################################################################
# Constructors
#=================================================================================*/
    public Viewport(final double width, final double height) {
        this.width = width;
        this.height = height;

        // Offset is in global coordinates
        this.offsetX = 0;
        this.offsetY = 0;
        this.visibleRect = null;
    }

/*##################################################################################
# Interface
#=================================================================================*/
    protected abstract Dimension2 getBounds();

    /**
     * Returns the current zoom scale.
     */
    protected abstract double getMaxScale();

    protected abstract void setScale(double scale);

    protected abstract void notifyChanged();

/*##################################################################################
# Implementation
#=================================================================================*/
    public final double getOffsetX() {
        return offsetX;
    }

    public final double getOffsetY() {
        return offsetY;
    }

    public final double getWidth() {
        return width;
    }

    public final double getHeight() {
        return height;
    }

    /**
     * Zooms to a fixed targetScale with anchor point.
     *
     * @param anchorX anchor point to zoom around (global coordinates)
     * @param anchorY anchor point to zoom around (global coordinates)
     * @param targetScale target scale factor
     */
    public final void zoomAt(final double anchorX, final double anchorY, final double targetScale) {
        // getMaxScale is used as the current scale throughout this class.
        final double maxScale = getMaxScale();

        // Zooming to the current scale is a no-op; this also avoids a needless notification.
        if (targetScale == maxScale) return;

        // Keeps the anchor fixed on screen, e.g. scale 2 to 4 with anchor 100 and offset 0 gives
        // factor -1 and offset -100.
        double factor = 1 - targetScale / maxScale;

        offsetX += (anchorX - offsetX) * factor;
        offsetY += (anchorY - offsetY) * factor;

        // Clear visible rectangle
        this.visibleRect = null;

        // setScale is responsible for notifying listeners; no notifyChanged call is made here.
        setScale(targetScale);
    }

    /**
     * Zooms by a relative zoom factor around the fixed anchor point, respecting zoom limits.
     *
     * @param anchorX anchor point to zoom around (global coordinates)
     * @param anchorY anchor point to zoom around (global coordinates)
     * @param factor factor by which the current scale is multiplied
     */
    public final void zoomClamped(final double anchorX, final double anchorY, final double factor) {
        final double maxScale = getMaxScale();

        // The scale is clamped to the limits, and the factor is recomputed so the anchor shift
        // matches the clamped scale.
        double adjustedScale = maxScale * factor;
        double adjustedFactor = factor;
        if (adjustedScale < MIN_SCALE) {
            adjustedScale = MIN_SCALE;
            adjustedFactor = adjustedScale / maxScale;
        } else if (adjustedScale > MAX_SCALE) {
            adjustedScale = MAX_SCALE;
            adjustedFactor = adjustedScale / maxScale;
        }

        // Stops when clamping leaves the scale unchanged, e.g. repeated zoom at a limit.
        if (EqualityHelper.nearlyEqual(adjustedScale, maxScale)) return;

        double correction = 1 - adjustedFactor;

        offsetX += (anchorX - offsetX) * correction;
        offsetY += (anchorY - offsetY) * correction;

        // Clear visible rectangle
        this.visibleRect = null;

        setScale(adjustedScale);
    }

    /**
     * Zooms into the view.
     */
    public final void zoomIn() {
        // Unlike zoomClamped, these steps ignore the scale limits and do not move the offset.
        this.visibleRect = null;
        setScale(getMaxScale() * 1.1);
    }

    /**
     * Zooms out of the view.
     */
    public final void zoomOut() {
        this.visibleRect = null;
        setScale(getMaxScale() * 0.9);
    }

    /**
     * Fits the bounds of the world into the viewport and resets the offset.
     */
    public final void fitToBounds() {
        // The offset is reset rather than centered. Zero width or height gives an infinite or NaN
        // scale.
        Dimension2 bounds = getBounds();

        // Compute what scale is needed to fit the content bounds within the viewport size
        double targetScale = Math.min(
            bounds.getWidth() / width,
            bounds.getHeight() / height
        );

        offsetX = 0.0;
        offsetY = 0.0;

        this.visibleRect = null;

        setScale(targetScale);
    }

    /**
     * Pans the view by the given offsets.
     *
     * @param x offset in x-axis (global coordinate system, relative position)
     * @param y offset in y-axis (global coordinate system, relative position)
     */
    public final void pan(final double x, final double y) {
        this.offsetX += x;
        this.offsetY += y;

        this.visibleRect = null;

        // No clamping here, so the view may move past the content bounds.
        notifyChanged();
    }

    /**
     * Pans the view by the given offsets, respecting the world size as constraint.
     *
     * @param x offset in x-axis (global coordinate system, relative position)
     * @param y offset in y-axis (global coordinate system, relative position)
     */
    public final void panClamped(final double x, final double y) {
        this.offsetX += x;
        this.offsetY += y;

        // Clear visible rectangle
        this.visibleRect = null;

        // Clamping runs before the notification, so listeners see only the final position.
        clampPosition();
        notifyChanged();
    }

    /**
     * Sets the size of the view.
     *
     * @param width new width of the view (local coordinates bounds)
     * @param height new height of the view (local coordinates bounds)
     */
    public final void setSize(final double width, final double height) {
        this.width = width;
        this.height = height;

        // Clear visible rectangle
        this.visibleRect = null;

        // The size change is not clamped; call clampIfNeeded if bounds must hold.
        notifyChanged();
    }

    /**
     * Clamps the position, respecting the world bounds.
     */
    public final void clampIfNeeded() {
        if (clampPosition()) {
            notifyChanged();
        }
    }

    /**
     * Should be called if the underlying bounds changed.
     */
    public final void invalidate() {
        // Clear visible rectangle
        this.visibleRect = null;
        notifyChanged();
    }

    /**
     * Refresh the viewport info.
     */
    public final void refreshView() {
        // Clear visible rectangle
        this.visibleRect = null;
        notifyChanged();
    }

    /**
     * Clamps the view position to keep it within content bounds.
     *
     * @return true if the position was updated
     */
    private boolean clampPosition() {
        // Get global map size
        Dimension2 bounds = getBounds();

        // Get the current scale
        double targetScale = getMaxScale();

        double contentWidth = bounds.getWidth();
        double contentHeight = bounds.getHeight();

        double viewportWidth = width * targetScale;
        double viewportHeight = height * targetScale;

        double newOffsetX = this.offsetX;
        double newOffsetY = this.offsetY;

        // Positive and negative offsets are clamped in different directions; an offset of exactly
        // 0 is never changed.
        if (this.offsetX > 0) {
            if (this.offsetX + viewportWidth > contentWidth) {
                // If the content is smaller than the view, the offset clamps to 0.
                newOffsetX = Math.max(contentWidth - viewportWidth, 0.0);
            }
        } else if (this.offsetX < 0) {
            if (this.offsetX + viewportWidth < contentWidth) {
                newOffsetX = Math.min(contentWidth - viewportWidth, 0.0);
            }
        }

        if (this.offsetY > 0) {
            if (this.offsetY + viewportHeight > contentHeight) {
                newOffsetY = Math.max(contentHeight - viewportHeight, 0.0);
            }
        } else if (this.offsetY < 0) {
            if (this.offsetY + viewportHeight < contentHeight) {
                newOffsetY = Math.min(contentHeight - viewportHeight, 0.0);
            }
        }

        // Check if there is a change to the view
        boolean eqX = EqualityHelper.nearlyEqual(this.offsetX, newOffsetX);
        boolean eqY = EqualityHelper.nearlyEqual(this.offsetY, newOffsetY);
        // A nearly equal result counts as unchanged, which avoids notifying on rounding noise.
        if (eqX && eqY) return false;

        this.offsetX = newOffsetX;
        this.offsetY = newOffsetY;

        // Clear visible rectangle
        this.visibleRect = null;

        return true;
    }

    // ---- Coordinate Transforms ----

    /**
     * Transforms a point from global coordinates to local coordinates.
     *
     * @param global global coordinates (view coordinate system)
     * @return local coordinates (world coordinate system)
     */
    public final Point2 toLocal(final Point2 global) {
        // transform
        final double scale = getMaxScale();
        // Inverse of toGlobal; scale must not be zero.
        return new Point2((global.x - offsetX) / scale,
                          (global.y - offsetY) / scale);
    }

    /**
     * Transforms a point from local coordinates to global coordinates.
     *
     * @param local local coordinate (world coordinate system)
     * @return global coordinates (view coordinate system)
     */
    public final Point2 toGlobal(final Point2 local) {
        // transform
        final double scale = getMaxScale();
        // With offset 10 and scale 2, local 5 maps to global 20.
        return new Point2(offsetX + local.x * scale,
                          offsetY + local.y * scale);
    }

    /**
     * Returns the visible region in local coordinates.
     */
    public final Rect2 getVisibleRect() {
        if (this.visibleRect == null) {
            // Get global map size
            Dimension2 bounds = getBounds();

            // Get the current scale
            final double scale = getMaxScale();

            // Visible top-left corner, which can not be negative:
            final double x = Math.max(- this.offsetX / scale, 0.0);
            // A positive offset gives 0, so x and y are never negative.
            final double y = Math.max(- this.offsetY / scale, 0.0);

            // Determine width, but it cannot be more then width of bounds
            // or the viewport
            final double width  = Math.min(bounds.getWidth()  / scale, this.width);
            // The extent is capped by both the scaled content and the view size; x and y are not
            // subtracted.
            final double height = Math.min(bounds.getHeight() / scale, this.height);
            this.visibleRect = new Rect2(x, y, width, height);
        }
        return this.visibleRect;
    }
}
// class Viewport
