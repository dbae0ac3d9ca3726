package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.EditContext;
import nl.gallafen.train.item.Popup;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.route.DrawLayer;

/**
 * An element placed on the board grid. NO_INDEX marks an item whose stacking index has not been
 * assigned yet.
 */
public interface BoardItem {

   /**
    * Pixel size of one grid cell; Board.fitAll divides by the same 21.
    */
   int GRID_SIZE = 21;
   int NO_INDEX = -1;

   Bounds getElement();

   int getLayer();

   boolean containsPoint(double x, double y);

   boolean containsAt(Point2 point);

   boolean intersects(nl.gallafen.graphics.Bounds rect);

   boolean sharesCell(BoardItem item);

   Direction getOrientation2();

   Direction orientationOr(boolean flag);

   /**
    * The side the item starts on, which is its orientation.
    */
   default Direction getStartShape() {
      return getOrientation2();
   }

   Direction orientationTo(BoardItem item);

   /**
    * Stacking index among the items covering the same point; 0 is the lowest.
    */
   int getIndex();

   void setIndex(int pos);

   DrawLayer getKind();

   boolean isSelectable();

   void moveTo(int col, int row);

   void setLocation(int x, int y);

   void translate(int dx, int dy);

   void setSize2(int width, int height);

   void draw(Painter painter);

   /**
    * The space around the bounds that the drawing of the item may cover, in board units: the
    * thickness of the board's lines by default, as lines on the edge reach over it.
    */
   default int getMargin() {
      return 2;
   }

   boolean appendStatus(ItemWriter status, Point2 pos);

   void dispose();

   BoardItem attachTo(BoardOwner owner);

   BoardItem copy();

   Popup popupFor(EditContext context);
}
