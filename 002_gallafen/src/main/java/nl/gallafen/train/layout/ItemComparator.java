/*
 * Orders board items row by row, by the top edge of their bounds and then by the left edge, so (y
 * 21, x 63) comes before (y 42, x 0).
 */
package nl.gallafen.train.layout;

import java.util.Comparator;

public class ItemComparator implements Comparator {

   public int compareItems(BoardItem a, BoardItem b) {
      Bounds aBounds = a.getElement();
      Bounds bBounds = b.getElement();

      int yA = aBounds.getY();
      int yB = bBounds.getY();

      if (yA == yB) {
         int xA = aBounds.getX();
         int xB = bBounds.getX();
         return xA - xB;
      }

      return yA - yB;
   }

   @Override
   public int compare(Object o, Object o1) {
      return compareItems((BoardItem) o, (BoardItem) o1);
   }
}
