package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.swing.dispatch.PanelListener;

/**
 * Any item that can be used as a part of a train layout.
 */
public interface LayoutElement
{
//-------------------------------------------------------------------------
// Constants
//-------------------------------------------------------------------------

  /** Default width of a cell symbol, in pixels. */
  int DEFAULT_WIDTH = 21;

  /** Default height of a cell symbol, in pixels. */
  int DEFAULT_HEIGHT = 21;

  /** Default size for symbols in a cell representation. */
  int DEFAULT_SIZE = Math.min(DEFAULT_WIDTH, DEFAULT_HEIGHT);

  /** Constant that is used to indicate no value. */
  int NONE = -1;

//-------------------------------------------------------------------------
// Properties
//-------------------------------------------------------------------------

  public void addListener(PanelListener listener);

  /**
   * Reset the component to its initialized state.
   */
  public void reset();

//-------------------------------------------------------------------------
// Bounds detection
//-------------------------------------------------------------------------

  /**
   * @return the leftmost pixel in the current geometry,
   *       in symbol units
   */
  public int getX();

  /**
   * @return the upper pixel in the current geometry,
   *       in symbol units
   */
  public int getY();

  /**
   * @return the width of the current geometry,
   *       in symbol units
   */
  public int getWidth();

  /**
   * @return the height of the current geometry,
   *       in symbol units
   */
  public int getHeight();

  /**
   * @return the column of the grid cell the geometry starts in
   */
  public int getGridX();

  /**
   * @return the row of the grid cell the geometry starts in
   */
  public int getGridY();

  /**
   * Measures the element's bounds as drawn with the given style.
   */
  public Rectangle2D measure(Graphics2D gfx, SymbolStyle pen);

//-------------------------------------------------------------------------
// Location calculation
//-------------------------------------------------------------------------

  /**
   * Obtain the leftmost column group where part of the unit is located.
   * 
   * @return the calculated units
   */
  public int getColumn();

  /** Obtain the rotation of the element. */
  public int getRotation();

  /** Assign the rotation of the element. */
  public void setRotation(int dir);

  /**
   * Obtain the current location of this element.
   * 
   * @return the position indicator
   */
  public Direction getPosition();

  /**
   * Obtain the full length of the element, in logical units.
   * 
   * @return the calculated units
   */
  public int getLength();

//-------------------------------------------------------------------------
// Location calculation
//-------------------------------------------------------------------------

  public int getGridWidth();

  /**
   * The height of the element in grid cells; getGridWidth gives the width.
   */
  public int getGridHeight();

  /**
   * Obtain the direction at which this item is pointing.
   * 
   * @return the direction
   */
  public int getDirection();

  /**
   * Find the connection between this item and some other element.
   */
  public Direction findConnection(LayoutElement elem);

  /**
   * Check whether a point at screen coordinates falls within this element.
   * 
   * @param x the x pixel location in the screen
   * @param y the y pixel location in the screen
   * 
   * @return <code>true</code> if the position is contained;
   *         <code>false</code> if the point falls outside this element.
   */
  public boolean containsPoint(int x, int y);

  /**
   * A looser hit test than containsPoint.
   */
  public boolean isNearPoint(int x, int y);

  public boolean intersects(Rectangle2D rect);

//-------------------------------------------------------------------------
// Location accessors
//-------------------------------------------------------------------------

  /**
   * Move the current object by a given number of logical units.
   * 
   * @param dx position offset in symbol columns
   * @param dy position offset in symbol rows
   */
  public void moveBy(int dx, int dy);

  /**
   * byPixel chooses whether dx and dy are pixels or grid units.
   */
  public void setPosition(int dx, int dy, boolean byPixel);

  /**
   * Update the position from the given screen pixel coordinates.
   * 
   * @param pixel2x the number of pixels from left
   * @param pixel2y the number of pixels from top
   */
  public void moveTo(int pixel2x, int pixel2y);

  /**
   * Places the element directly at a grid location.
   */
  public void setLocation2(Direction loc);

  public void setSelected(boolean selected);

  public void setLength(int len);

  public boolean isConnectedTo(LayoutElement elem);

//-------------------------------------------------------------------------
// Rendering
//-------------------------------------------------------------------------

  /**
   * Draw the symbol in its current location on the screen.
   * 
   * @param g  the renderer to which this is drawn
   * @param pen  the pen to use for drawing this element
   */
  public void paint(Graphics2D g, SymbolStyle pen);

  /**
   * Paints the element offset by dx and dy instead of at its own position.
   */
  public void paintAt(Graphics2D g, SymbolStyle pen, int dx, int dy);

  /**
   * Description of the item at the given pixel location.
   * 
   * @param x pixel position
   * @param y pixel position
   * 
   * @return short text (e.g. to be shown below cursor on mouse-over)
   */
  public String describeAt(int x, int y, MouseEvent e);

//-------------------------------------------------------------------------
//-------------------------------------------------------------------------

  public void writeTo(XmlWriter xw, Direction from, Direction to, int rotation);

  /**
   * Returns an independent element of the same kind.
   */
  public LayoutElement copy();

//-------------------------------------------------------------------------
//-------------------------------------------------------------------------

  public void invalidate();

  /**
   * Refreshes state after a model change.
   */
  public void update();
}
