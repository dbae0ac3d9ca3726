package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

import nl.gallafen.common.geom.XmlWritable;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.swing.dispatch.PanelListener;

/**
 * Model for a layout of track items.
 */
public interface TrackLayout extends XmlWritable, PanelListener {

  /**
   * @return the name of the layout.
   */
  String getName();

  /**
   * Changes the name of the layout.
   * @param name the new name
   */
  void setName(String name);

  /**
   * @return the x-position.
   */
  int getGridX();

  /**
   * @return the y-position.
   */
  int getGridY();

  /**
   * Changes the position on the switchboard grid.
   * @param newX the new x-position
   * @param newY the new y-position
   */
  void setGrid(int newX, int newY);

  /**
   * @return the rotation of the layout.
   */
  int getRotation();

  /**
   * @return the direction of the layout.
   */
  int getDirection();

  /**
   * Changes the position on the switchboard grid.
   * @param newX the new x-position
   * @param newY the new y-position
   */
  void setPosition(int newX, int newY);

  /**
   * @return the width of the layout in view units: its grid columns times the cell width.
   */
  default int getLayoutWidth() {
    return getGridX() * LayoutElement.DEFAULT_WIDTH;
  }

  /**
   * @return the height of the layout in view units: its grid rows times the cell height.
   */
  default int getLayoutHeight() {
    return getGridY() * LayoutElement.DEFAULT_HEIGHT;
  }

  /**
   * @return the model of the layout.
   */
  KeyMappings getModel();

  /**
   * Causes the full refresh of the layout.
   */
  void refreshAll();

  /**
   * Adds items to the layout.
   */
  void addItems(Collection items);

  /**
   * @return all items in the layout.
   */
  List getItems();

  /**
   * Removes items from the layout.
   */
  void removeItems(Collection items);

  /**
   * Removes a particular item from the layout.
   */
  void removeItem(LayoutElement obj);

  /**
   * Adds an item to the layout.
   */
  void addItem(LayoutElement item);

  /**
   * Removes all items from the layout.
   */
  void clear();

  /**
   * Finds the items within a specific area of the layout.
   */
  ElementSelection findAt(Rectangle rect);

  /**
   * Finds a particular item in the layout.
   */
  ElementSelection findItem(LayoutElement item);

  /**
   * Searches for visible items within a specific range.
   */
  ElementSelection findIn(Rectangle rect, List list);

  /**
   * Finds all items within a specific range.
   */
  ElementSelection findAllIn(Rectangle rect, List list);

  /**
   * Resets the location at which items in the layout are rendered.
   */
  void reset();

  /**
   * Redraws the track items on the canvas.
   */
  void refresh();

  /**
   * Draws the layout within the given area.
   */
  void draw(Graphics2D g, SymbolStyle t, Rectangle2D r);

  /**
   * @param x is the coordinate in the grid to retrieve.
   * @param y is the coordinate in the grid to retrieve.
   *
   * @return the list of items that cover a particular point.
   */
  List getCellsAt(int x, int y);

  /**
   * @param x is the coordinate in the grid to retrieve.
   * @param y is the coordinate in the grid to retrieve.
   * @param track is a flag whether just the representation is required.
   *
   * @return the item at a particular position.
   */
  LayoutElement getItemAt(int x, int y, boolean track);

  /**
   * @param x is the coordinate in the grid to retrieve.
   * @param y is the coordinate in the grid to retrieve.
   *
   * @return the part at a specific location.
   */
  Placeable getPartAt(int x, int y);

  /**
   * @param x is the coordinate in the grid to retrieve.
   * @param y is the coordinate in the grid to retrieve.
   *
   * @return the mouse handler at a specific location.
   */
  MouseHandler getCellAt(int x, int y);

  /**
   * @param x is the coordinate in the grid to retrieve.
   * @param y is the coordinate in the grid to retrieve.
   *
   * @return the grid cell at a particular position.
   */
  GridCell getGridCell(int x, int y);

  /**
   * Searches for the grid cell of a specific object.
   */
  GridCell findCell(Object obj);

  /**
   * Searches the link to a particular system item.
   */
  LinkItem findLink(LayoutBlock item);

  /**
   * Notifies about a changed layout element.
   */
  void onPanelEvent(LayoutElement item);

  /**
   * Adds a layout listener to the layout.
   */
  void addListener(LayoutListener layoutListener);

  /**
   * Removes a previously registered layout listener.
   */
  void removeListener(LayoutListener layoutListener);

  /**
   * Notifies all listeners the layout has changed.
   */
  void notifyChange();

  /**
   * Deselects every item of the layout and redraws it.
   */
  default void clearSelection() {
    for (Object item : getItems()) {
      ((LayoutElement) item).setSelected(false);
    }
    refresh();
  }
}
