/*
 * Maps canvas points to grid cells and, for switchboard items, groups them by block marker, links
 * each group into chains of neighbouring track pieces, and writes the ordered items as XML.
 * sortItems is the entry point for ordering: it splits the list into unmarked items, sorted by row
 * then column, and marked items, which buildChain strings together through extendChain and
 * directionBetween. extendChain moves each item it joins out of the node list it is given, so
 * lists passed to buildChain and buildPath shrink as chains grow. writeItems reads its collection
 * in iteration order and leaves out explicit grid positions only where consecutive items sit in
 * adjacent cells, so a list ordered by sortItems writes most compactly.
 */
package nl.gallafen.train.swing.render;

import java.awt.Point;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.SortableList;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.SwitchboardPanel;

/**
 * Utility methods on grid items and grid cells for the switchboard.
 */
public class ItemUtils {

  /* Comparator of block markers on block name. */
  private static final BlockNameComparator comparator =
        new BlockNameComparator();

  /**
   * Provides access to a specific slot, if found, from a particular point
   * on the canvas.
   */
  public static GridCell cellAt(SwitchboardPanel panel, Point point) {
    // Pixel coordinates are divided by the cell width and truncated toward zero. With a width of
    // 20, the point (45, 19) falls in cell (2, 0), and points just left of or above the origin
    // also map to column or row 0.
    double size = panel.getCellWidth();
    int gridX = (int) (point.getX() / size);
    int gridY = (int) (point.getY() / size);
    return cellAt(panel, gridX, gridY);
  }

  /**
   * Provides access to a specific grid cell, if found, at a particular
   * location on the grid.
   */
  public static GridCell cellAt(SwitchboardPanel panel,
      int gridX, int gridY) {
    return panel.getBoard().getGridCell(gridX, gridY);
  }

  /**
   * Search for switchboard items, assign to a particular block marker.
   */
  public static LinkedList collectByMarker(Iterable iterable,
      BlockMarker marker) {
    LinkedList list = new LinkedList();
    for (LayoutElement obj : (Iterable<LayoutElement>) iterable) {
      if (obj instanceof RoutableItem) {
        RoutableItem routable = (RoutableItem) obj;
        // Markers are compared by identity, and a null marker collects the items that have none;
        // every element is cast to LayoutElement.
        if (routable.getBlockMarker() == marker) {
          if (routable instanceof DirectionItem) {
            // A DirectionItem goes to the front, so it becomes the seed when this list is passed
            // to buildChain.
            list.addFirst(routable);
          } else {
            list.add(routable);
          }
        }
      }
    }
    return list;
  }

  /**
   * Build chain of track items piece together.
   */
  public static LinkedList buildChain(LinkedList nodes) {
    // An empty input is returned as is rather than as a new list.
    if (nodes.isEmpty()) {
      return nodes;
    }

    LinkedList chain = new LinkedList();
    // The seed is taken out of nodes; items found in its own direction are appended and those
    // found the opposite way are prepended, and unconnected nodes stay in the list for the caller.
    RoutableItem routable = (RoutableItem) nodes.removeFirst();
    chain.add(routable);

    // A curve's two open ends are its position and the opposite of its state, matching how
    // extendChain continues through a curve it reaches.
    if (routable instanceof CurveItem) {
      CurveItem curve = (CurveItem) routable;
      extendChain(routable, curve.getPosition(), nodes, chain, true);
      extendChain(routable, curve.getState().opposite(), nodes, chain, false);
    } else {
      Direction dir = routable.getPosition();
      extendChain(routable, dir, nodes, chain, true);
      extendChain(routable, dir.opposite(), nodes, chain, false);
    }

    return chain;
  }

  /*
   * Creates a connected chain, fully oriented of grid items.
   */
  public static PathState buildPath(LinkedList nodes, BlockMarker marker) {
    if (nodes.isEmpty()) {
      // An empty input gives a path with no open ends that reuses the given empty list.
      return new PathState(Direction.NONE, nodes, Direction.NONE);
    }

    LinkedList chain = new LinkedList();
    RoutableItem first = (RoutableItem) nodes.removeFirst();
    chain.add(first);

    Direction endDirection;
    Direction frontDirection;

    if (first instanceof CurveItem) {
      CurveItem curve = (CurveItem) first;
      // Each end direction is what extendChain returns: the direction still open past the
      // outermost item, or NONE when that side stopped on an ItemView.
      endDirection = extendChain(first, curve.getPosition(), nodes, chain, true);
      frontDirection = extendChain(first, curve.getState().opposite(), nodes, chain, false);
    } else {
      Direction dir = first.getPosition();
      endDirection = extendChain(first, dir, nodes, chain, true);
      frontDirection = extendChain(first, dir.opposite(), nodes, chain, false);
    }

    return new PathState(frontDirection, chain, endDirection);
  }

  /**
   * Search for track items connected to the specific start item in the
   * given direction, moving them from the nodes into the chain.
   *
   * @return the open direction at the end of the chain.
   */
  private static Direction extendChain(RoutableItem start, Direction d,
      Collection nodes, LinkedList chain, boolean toEnd) {

    // After each match, offset goes back to 1 and the scan restarts on a fresh iterator, because
    // the neighbour of the newly joined item may sit anywhere in nodes, including before the
    // match.
    Object previous = start;
    int offset = 1;

    while (true) {
      Iterator it = nodes.iterator();
      LayoutElement match = null;

      // Once d is NONE the scan is skipped, and the check below returns NONE.
      while (d.isDefined() && it.hasNext()) {
        LayoutElement item = (LayoutElement) it.next();

        // Only nodes exactly offset cells away in direction d are candidates; from (3, 4) with
        // offset 1 and d SOUTH_EAST, only a node at (4, 5) passes.
        if (directionBetween((LayoutElement) previous, item, offset) != d) {
          continue;
        }

        Direction itemPosition = item.getPosition();
        // The type checks run in this order, so an item that is both a curve and a divider is
        // treated as a curve.
        if (item instanceof CurveItem) {
          CurveItem curve = (CurveItem) item;
          Direction state = curve.getState();
          // Arriving along the curve's state continues the search along its position, and arriving
          // against its position continues along the opposite of its state. Any other approach
          // leaves the curve unmatched, and toEnd decides which of the two branches calls refresh.
          if (d == state) {
            if (!toEnd) {
              curve.refresh();
            }
            match = item;
            d = itemPosition;
          } else if (d.isOpposite(itemPosition)) {
            if (toEnd) {
              curve.refresh();
            }
            match = item;
            d = state.opposite();
          }

        } else if (item instanceof Divider) {
          Divider divider = (Divider) item;
          // A divider matches when approached along or against its position, and d is kept so a
          // straight run continues in a line. Flippable dividers are refreshed by the same toEnd
          // rule as curves.
          if (d == itemPosition) {
            if (!toEnd && divider.isFlippable()) {
              divider.refresh();
            }
            match = item;
          } else if (d.isOpposite(itemPosition)) {
            if (toEnd && divider.isFlippable()) {
              divider.refresh();
            }
            match = item;
          }

        } else if (item instanceof ItemView) {
          // An ItemView joins only when approached along its position, and it ends this side of
          // the chain by setting d to NONE.
          if (d == itemPosition) {
            match = item;
            d = Direction.NONE;
          }
        }

        if (match == null) {
          continue;
        }

        if (toEnd) {
          chain.addLast(match);
        } else {
          chain.addFirst(match);
        }

        // Removing the match from nodes means it can join only one chain.
        it.remove();
        previous = match;
        offset = 1;
        break;
      }

      // When no neighbour exists at the current gap, offsets 2 and 3 are tried, bridging up to two
      // empty cells, before the current direction is returned as the open end.
      if (match == null) {
        // Retry with a larger gap between the items before giving up
        if (!nodes.isEmpty() && d.isDefined() && offset <= 2) {
          ++offset;
          continue;
        }
        return d;
      }
    }
  }

  /**
   * Finds the direction between two layout elements.
   */
  private static Direction directionBetween(LayoutElement from,
      LayoutElement to, int offset) {
    // A positive row difference maps to SOUTH and a positive column difference to EAST. With
    // offset 2, going from (1, 1) to (3, 3) gives SOUTH_EAST, while (2, 3) or the same cell gives
    // NONE.
    Direction ret = Direction.NONE;

    int xDiff = to.getGridX() - from.getGridX();
    if (xDiff == 0) {
      int yDiff = to.getGridY() - from.getGridY();
      if (yDiff == offset) {
        ret = Direction.SOUTH;
      } else if (yDiff == -offset) {
        ret = Direction.NORTH;
      }
    } else if (xDiff == offset) {
      int yDiff = to.getGridY() - from.getGridY();
      if (yDiff == 0) {
        ret = Direction.EAST;
      } else if (yDiff == offset) {
        ret = Direction.SOUTH_EAST;
      } else if (yDiff == -offset) {
        ret = Direction.NORTH_EAST;
      }
    } else if (xDiff == -offset) {
      int yDiff = to.getGridY() - from.getGridY();
      if (yDiff == 0) {
        ret = Direction.WEST;
      } else if (yDiff == offset) {
        ret = Direction.SOUTH_WEST;
      } else if (yDiff == -offset) {
        ret = Direction.NORTH_WEST;
      }
    }

    return ret;
  }

  /**
   * Sorts items into connected rails for the object view.
   */
  public static void sortItems(List targetList) {
    if (targetList.isEmpty()) {
      return;
    }

    // Markers are keyed by identity, so two distinct marker objects for the same block get
    // separate groups.
    Map map = new IdentityHashMap();
    List list = ListFactory.newList();

    // targetList is read in full before it is cleared below. Non-routable and unmarked items go to
    // list; the rest go into one node list per marker, with DirectionItems first.
    for (LayoutElement obj : (List<LayoutElement>) targetList) {
      if (obj instanceof RoutableItem) {
        RoutableItem routable = (RoutableItem) obj;
        BlockMarker marker = routable.getBlockMarker();
        if (marker == null) {
          list.add(obj);
        } else {
          LinkedList nodes = (LinkedList) map.get(marker);
          if (nodes == null) {
            nodes = new LinkedList();
            map.put(marker, nodes);
          }

          if (routable instanceof DirectionItem) {
            nodes.addFirst(routable);
          } else {
            nodes.add(routable);
          }
        }
      } else {
        list.add(obj);
      }
    }

    targetList.clear();

    // Unmarked items come first in the result, flipped where needed and ordered by row, then
    // column.
    if (!list.isEmpty()) {
      orientStraightItems(list);
      Collections.sort(list, new GridPositionComparator());
      targetList.addAll(list);
    }

    if (!map.isEmpty()) {
      SortableList sorted = SortableList.fromCollection(map.keySet());
      // Marker groups follow in block-name order, and BlockNameComparator puts markers without a
      // block first.
      sorted.sortBy(comparator);

      for (BlockMarker marker : (Iterable<BlockMarker>) sorted) {
        LinkedList nodes = (LinkedList) map.get(marker);
        // Each buildChain call removes at least its seed from nodes, so the loop ends; pieces that
        // do not connect come out as separate consecutive chains.
        targetList.addAll(buildChain(nodes));
        while (!nodes.isEmpty()) {
          targetList.addAll(buildChain(nodes));
        }
      }
    }
  }

  /**
   * Method that orients straight items if needed.
   */
  private static void orientStraightItems(List list) {
    for (LayoutElement obj : (List<LayoutElement>) list) {
      if (obj instanceof StraightItem) {
        Direction d = obj.getPosition();
        int dir = d.getIndex();
        // Straight items with a direction index of 2 or less, or above 6, are turned to the
        // opposite direction; indices 3 to 6 are left as they are.
        if (dir <= 2 || dir > 6) {
          obj.setLocation2(d.opposite());
        }
      }
    }
  }

  /**
   * Writes items to backend through an XML writer.
   */
  public static void writeItems(XmlWriter xml, Collection items) {
    if (items.isEmpty()) {
      return;
    }

    Iterator it = items.iterator();
    // dir holds the direction from the previous written item into the current one. It starts as
    // NONE, so the first item always gets an explicit grid position.
    Direction dir = Direction.NONE;
    LayoutElement item = (LayoutElement) it.next();
    LayoutElement nextItem;
    BlockMarker marker;

    BlockMarker lastMarker = null;

    while (item != null) {
      if (item instanceof RoutableItem) {
        marker = ((RoutableItem) item).getBlockMarker();
      } else {
        marker = null;
      }

      // A change of marker, by identity, closes the open block element. Any grid element for this
      // item is written before the new block opens, so it sits outside that block.
      if (marker != lastMarker) {
        if (lastMarker != null) {
          xml.endElement("block");
        }

        if (!dir.isDefined()) {
          writeGrid(xml, item);
        }

        if (marker != null) {
          LayoutBlock block = marker.getBlock();
          xml.startElement("block");
          if (block != null) {
            xml.writeAttribute("name", block.getName2());
          }
          xml.closeStartTag();
        }

        lastMarker = marker;

      } else if (!dir.isDefined()) {
        writeGrid(xml, item);
      }

      Direction inDirection = dir;
      int rotation = 0;
      int repeat = 1;
      nextItem = null;

      if (it.hasNext()) {
        nextItem = (LayoutElement) it.next();
        dir = directionBetween(item, nextItem, 1);

        // Collapse a run of identical straight items into one repeated entry
        if (item instanceof Refreshable && dir.isDefined()
            && item.getPosition() == dir) {
          // Example: straight items A at (0, 0), B at (1, 0) and C at (2, 0), all at position EAST
          // with equal rotation and marker, followed by a curve D at (2, 1). The direction from A
          // to B is EAST, B and C raise repeat to 3, and the direction from C to D is SOUTH, so A
          // is written once with repeat 3 and outgoing SOUTH, and D follows with incoming SOUTH.
          rotation = item.getRotation();

          LayoutElement previous;
          Direction runDirection = dir;

          while (true) {
            previous = nextItem;

            // The run stops at the first item that is not a StraightItem in the same block with
            // the same position and rotation, or that is not adjacent in the same direction. That
            // item stays in nextItem, and dir becomes the direction into it, so it is written next
            // with the correct incoming direction.
            if (runDirection != dir || !(nextItem instanceof StraightItem)
                || ((StraightItem) nextItem).getBlockMarker() != marker
                || nextItem.getPosition() != dir || nextItem.getRotation() != rotation) {
              break;
            }

            ++repeat;

            if (!it.hasNext()) {
              nextItem = null;
              dir = Direction.NONE;
              break;
            }

            nextItem = (LayoutElement) it.next();
            dir = directionBetween(previous, nextItem, 1);
          }
        }
      } else {
        dir = Direction.NONE;
      }

      // Each written entry carries its incoming and outgoing directions and a repeat count that
      // covers the merged followers; a null element in items ends the loop early.
      item.writeTo(xml, inDirection, dir, repeat);
      item = nextItem;
    }

    // The last block element stays open inside the loop and is closed here.
    if (lastMarker != null) {
      xml.endElement("block");
    }
  }

  /**
   * Writes configuration of a grid object to the backend.
   */
  private static void writeGrid(XmlWriter xml, LayoutElement item) {
    // The position is written as an empty element carrying only the grid column and row.
    xml.startElement("grid");
    xml.writeAttribute("gridX", item.getGridX());
    xml.writeAttribute("gridY", item.getGridY());
    xml.endEmptyElement();
  }

  /**
   * Not instantiable.
   */
  private ItemUtils() { }

}
