package nl.gallafen.train.swing.render;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Raw Iterable over the layout elements of a grid.
 */
public interface ElementCollection extends Iterable
{
  public void clear();

  public int size();

  public Iterator iterator();

  public void add(LayoutElement elem);

  public boolean remove(LayoutElement elem);

  public List getElementsIn(int dx, int dy);

  /**
   * With above set, the topmost element at the point is returned, otherwise the lowest one.
   */
  public LayoutElement getElementAt(int dx, int dy, boolean above);

  public Placeable getBlockAt(int dx, int dy);

  public MouseHandler getSignalAt(int dx, int dy);

  public GridCell getSwitchAt(int dx, int dy);

  public ElementSelection getSelectionFor(LayoutElement elem);

  /**
   * The items list is taken with the area when selecting; deselectWith takes the same pair.
   */
  public ElementSelection selectWith(Rectangle area, List items);

  public ElementSelection select(Rectangle area);

  public ElementSelection deselect(Rectangle area);

  public ElementSelection deselectWith(Rectangle area, List items);
}
