/*
 * Keeps one layout board: its title, snap-to-grid flag, size in grid cells, overlay key mappings
 * and an ItemList of BoardItems held in painting order. The constructor copies these values from
 * an older board object. It asks the factory for an owner before building the item list, so that
 * the owner already exists when the old items are handed over. Setters for title, snap and size
 * tell the registered BoardListeners only when the value really changes. Item and layout changes
 * are reported through notifyItemChanged and notifyLayoutChanged. Lookups by point search from the
 * last item, so the item painted on top wins.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Length;
import nl.gallafen.graphics.Point2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.KeyMappings;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ListenerList;

/**
 * Iterating a board walks its items from head to tail of the item list, the same order paint draws
 * them in.
 */
public final class Board implements Iterable {

   /**
    * The value of 2 is the same as the default margin returned by BoardItem.getMargin.
    */
   public static final Length LINE_THICKNESS = Length.of(2.0);
   public static final Color2 DUSTY_ROSE = Color2.ofRgb(192, 128, 128);

   public static final Color2 LIGHT_BLUE = Color2.ofRgb(181, 213, 255);

   /**
    * A selected area of cells is drawn in AREA_COLOR; a selected single cell is outlined with
    * CELL_STROKE, in FOCUS_COLOR while its panel has the keyboard focus and in CELL_COLOR else.
    */
   public static final Color2 AREA_COLOR = LIGHT_BLUE;
   public static final Color2 CELL_COLOR = DUSTY_ROSE;
   public static final Color2 FOCUS_COLOR = Color2.ofRgb(240, 0, 0);
   public static final Stroke CELL_STROKE = Stroke.ofWidth(2);

   private String title;
   private boolean snapToGrid;
   /**
    * Whether the board is in use; a new board is.
    */
   private boolean active = true;
   /**
    * Size in grid cells, not board units: paint multiplies it by the painter's grid size, and
    * fitAll sets it from item bounds divided by 21.
    */
   private int width;
   private int height;

   /**
    * Made by the factory for this board; every item that is added or replaced gets attached to it,
    * and clear resets it.
    */
   private final BoardOwner owner;
   private final ItemList items;
   private final KeyMappings overlays;
   /**
    * Receives the title, snap, size, item and layout notifications; setActive does not notify it.
    */
   private final ListenerList listeners;

   public Board(nl.gallafen.train.item.Board old, OwnerFactory factory) {
      listeners = ListenerList.create();

      title = old.getTitle();
      snapToGrid = old.isSnapToGrid();
      width = old.getWidth();
      height = old.getHeight();

      // The owner is created first because the item list is built with it.
      owner = factory.createOwner(this);
      items = ItemListFactory.create(owner, old.getItems());
      overlays = KeyMappings.of(old.getOverlays());
   }

   public BoardOwner getOwner() {
      return owner;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      // Setting the same title again does nothing and fires no event; the current title must be
      // non-null, since equals is called on it.
      if (!this.title.equals(title)) {
         this.title = title;
         notifyTitleChanged();
      }
   }

   public boolean isSnapToGrid() {
      return snapToGrid;
   }

   public boolean isActive() {
      return active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void setSnapToGrid(boolean snapToGrid) {
      if (this.snapToGrid != snapToGrid) {
         this.snapToGrid = snapToGrid;
         notifySnapChanged();
      }
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   /**
    * The number of columns of the grid, as {@link #getWidth()}.
    */
   public int getColumns() {
      return getWidth();
   }

   /**
    * The number of rows of the grid, as {@link #getHeight()}.
    */
   public int getRows() {
      return getHeight();
   }

   public void setSize(int width, int height) {
      // A change in either dimension sets both and fires a single size notification.
      if (this.width != width || this.height != height) {
         this.width = width;
         this.height = height;
         notifySizeChanged();
      }
   }

   public KeyMappings getOverlays() {
      return overlays;
   }

   protected final void notifyTitleChanged() {
      // Each notify method passes this board to every listener in the list.
      listeners.forEach((Consumer<BoardListener>) t -> t.onTitleChanged(this));
   }

   protected final void notifySnapChanged() {
      listeners.forEach((Consumer<BoardListener>) t -> t.onSnapChanged(this));
   }

   protected final void notifySizeChanged() {
      listeners.forEach((Consumer<BoardListener>) t -> t.onSizeChanged(this));
   }

   public final void notifyItemChanged(BoardItem item) {
      listeners.forEach((Consumer<BoardListener>) t -> t.onItemChanged(this, item));
   }

   public final void notifyLayoutChanged() {
      listeners.forEach((Consumer<BoardListener>) t -> t.onLayoutChanged(this));
   }

   @Override
   public Iterator iterator() {
      return items.iterator();
   }

   @Override
   @SuppressWarnings("unchecked")
   public void forEach(Consumer consumer) {
      items.forEach(consumer);
   }

   /**
    * Builds a new ObjectList on every call, filled from head to tail.
    */
   public ObjectList getAllItems() {
      return items.toSet();
   }

   /**
    * @return the items of the board in painting order, as a list of its own
    */
   public java.util.List getItems() {
      return new java.util.ArrayList(getAllItems());
   }

   public ObjectList filterItems(Predicate predicate) {
      return items.filter(predicate);
   }

   /**
    * Searches from head to tail and returns null when nothing matches; findLast searches the other
    * way.
    */
   public BoardItem findFirst(Predicate predicate) {
      return items.findFirst(predicate);
   }

   public BoardItem findLast(Predicate predicate) {
      return items.findLast(predicate);
   }

   // searches from the last item when sharesIndex is set, else from the first
   public Linkable findLinkableAt(Point2 location, boolean sharesIndex) {
      Predicate<BoardItem> condition = item -> item instanceof Linkable && item.containsAt(location);

      // Returns null when no Linkable covers the location.
      return (Linkable) (sharesIndex ? findLast(condition) : findFirst(condition));
   }

   /**
    * The last match in list order is the item painted last, so the topmost item at the point is
    * returned.
    */
   public SizedElement sizedAt(Point2 location) {
      return (SizedElement) findLast(
            (Predicate<BoardItem>) item -> item instanceof SizedElement && item.containsAt(location));
   }

   public Clickable clickableAt(Point2 location) {
      return (Clickable) findLast(
            (Predicate<BoardItem>) item -> item instanceof Clickable && item.containsAt(location));
   }

   public Linkable2 linkable2At(Point2 location) {
      return (Linkable2) findLast(
            (Predicate<BoardItem>) item -> item instanceof Linkable2 && item.containsAt(location));
   }

   public Linkable2 linkable2For(ResourceItem model) {
      return (Linkable2) findLast(
            (Predicate<BoardItem>) item -> item instanceof Linkable2 && ((Linkable2) item).accepts(model));
   }

   public AbstractSignalElement elementFor(TrackKey key) {
      // The key is compared with ==, so only that same TrackKey instance matches, not an equal
      // one.
      return (AbstractSignalElement) findLast((Predicate<BoardItem>) item -> item instanceof AbstractSignalElement
            && ((AbstractSignalElement) item).getName() == key);
   }

   public ItemGroupView groupOf(BoardItem item) {
      return items.groupOf(item);
   }

   public ItemGroupView viewIn(Bounds bounds) {
      return items.viewIn(bounds);
   }

   public ItemGroupView viewOf(Bounds bounds, ImmutableList list) {
      return items.viewOf(bounds, list);
   }

   /**
    * Places the items back in the list and attaches each to the owner. The board then grows so
    * every item fits: width and height only ever increase. For example, a 10 by 8 board with an
    * item whose tile max x is 12 becomes 12 by 8. setSize fires only on a real change, but the
    * layout notification always fires.
    */
   public ItemGroupView addAndView(Bounds bounds, ImmutableList UNSELECTED) {
      ItemGroupView view = items.addAndView(bounds, UNSELECTED);

      int width = getWidth();
      int height = getHeight();

      for (BoardItem item : (Iterable<BoardItem>) UNSELECTED) {
         Bounds bnd = item.getElement();
         item.attachTo(owner);

         int rightX = bnd.getTileMaxX();
         int bottomY = bnd.getTileMaxY();

         if (rightX > width) width = rightX;
         if (bottomY > height) height = bottomY;
      }

      setSize(width, height);
      notifyLayoutChanged();
      return view;
   }

   public final void addListener(BoardListener listener) {
      listeners.add(listener);
   }

   public final void removeListener(BoardListener listener) {
      listeners.remove(listener);
   }

   /**
    * Disposes every item, empties the list and resets the owner; no listener is notified.
    */
   public void clear() {
      items.disposeAll();
      owner.reset();
   }

   /**
    * Lets go of the board when it is no longer shown: its items are disposed and its owner reset,
    * as {@link #clear()}.
    */
   public void dispose() {
      clear();
   }

   /**
    * Unlike clear, leaves the owner as it is and tells listeners the layout changed.
    */
   public void refresh() {
      items.disposeAll();
      notifyLayoutChanged();
   }

   public void paint(Painter painter) {
      int step = painter.getGridSize();
      int maxTunX = step * getWidth();
      int maxTunY = step * getHeight();

      nl.gallafen.graphics.Bounds clip = painter.getClip();
      Canvas canvas = painter.getGraphics();

      if (painter.isAnimated()) {
         // Rounds the clip's left edge up to the next grid line: with step 21 and a clip min of
         // 30, floor(50 / 21) * 21 gives 42.
         double startX = Math.floor((clip.getMinX() + step - 1.0) / step) * step;
         double startTunX = Math.floor((clip.getMinY() + step - 1.0) / step) * step;

         // Lines stop at the board's edge, step * width, even when the clip reaches further.
         double endX = Math.min(clip.getMaxX(), maxTunX);
         double endTunX = Math.min(clip.getMaxY(), maxTunY);

         painter.resetPaint();
         // grid lines
         for (double gridX = startX; gridX <= endX; gridX += step)
            canvas.drawLine(gridX, clip.getY(), gridX, endTunX);

         for (double gridY = startTunX; gridY <= endTunX; gridY += step)
            canvas.drawLine(clip.getX(), gridY, endX, gridY);
      }

      // Only items meeting the clip are drawn, each between save and restore, so a transform one
      // item sets does not carry over to the next.
      items.forEach((Consumer<BoardItem>) t -> {
         if (t.intersects(clip)) {
            canvas.save();
            t.draw(painter);
            canvas.restore();
         }
      });
   }

   /**
    * Old items are disposed before the new ones go in. With copy set, copies are attached and the
    * caller's items stay untouched. Each item goes through ItemList.add, so it may take the place
    * of an item in its cell.
    */
   public void replaceItems(ImmutableList next, boolean copy) {
      items.disposeAll();

      if (copy) next.forEach((Consumer<BoardItem>) t -> items.add(t.copy().attachTo(owner)));
      else next.forEach((Consumer<BoardItem>) t -> items.add(t.attachTo(owner)));
      notifyLayoutChanged();
   }

   public void addItem(BoardItem item) {
      items.add(item.attachTo(owner));
      notifyItemChanged(item);
   }

   /**
    * Does nothing when the item is not on the board. Listeners are told before the item is
    * disposed.
    */
   public void removeItem(BoardItem item) {
      if (items.remove(item)) {
         notifyItemChanged(item);
         item.dispose();
      }
   }

   /**
    * Moves all items by the given number of cells.
    */
   public void shift(int columns, int rows) {
      // 21 is the value of BoardItem.GRID_SIZE, so shift(2, -1) moves every item by 42 and -21
      // board units.
      final int dx = columns * 21;
      final int dy = rows * 21;
      items.forEach((Consumer<BoardItem>) it -> it.translate(dx, dy));
      notifyLayoutChanged();
   }

   public void fitAll(int left) {
      fitAll(left, left, left, left);
   }

   public void fitAll(int left, int top) {
      fitAll(left, top, left, top);
   }

   /**
    * Finds the cell extent of all items by integer division by 21. It then moves the items so the
    * leftmost column lands at left and the top row at top, and sets the size to the far extent
    * plus right and bottom. For example, an item at x 63 with width 42 covers cells 3 to 5; with
    * left 1 that gives dx = 2, items move by -42, maxX becomes 3 and the width becomes 3 + right.
    */
   public void fitAll(int left, int top, int right, int bottom) {
      int minX = Integer.MAX_VALUE; // left
      int minY = Integer.MAX_VALUE; // top
      int maxX = 0;
      int maxY = 0;

      for (BoardItem item : (Iterable<BoardItem>) items) {
         Bounds bounds = item.getElement();
         int iMinX = bounds.getX() / 21;
         int iMaxX = iMinX + bounds.getWidth() / 21;
         int iMinY = bounds.getY() / 21;
         int iMaxY = iMinY + bounds.getHeight() / 21;

         if (iMinX < minX) minX = iMinX;
         if (iMaxX > maxX) maxX = iMaxX;
         if (iMinY < minY) minY = iMinY;
         if (iMaxY > maxY) maxY = iMaxY;
      }

      // With no items, minX stays at Integer.MAX_VALUE, above maxX, so neither the items nor the
      // size change.
      if (minX <= maxX && minY <= maxY) {
         int dx = minX - left;
         int dy = minY - top;

         if (dx != 0 || dy != 0) {
            final int x = dx * 21;
            final int y = dy * 21;
            items.forEach((Consumer<BoardItem>) it -> it.translate(-x, -y));

            // The far extent is moved by the same cell offset as the items, so the new size
            // matches their new place.
            maxX -= dx;
            maxY -= dy;
            notifyLayoutChanged();
         }

         setSize(maxX + right, maxY + bottom);
      }
   }

   /**
    * Unlike fitAll, works in board units and returns the union of all item bounds.
    */
   public Bounds getExtent() {
      int minX = Integer.MAX_VALUE;
      int maxX = 0;
      int minY = Integer.MAX_VALUE;
      int maxY = 0;

      for (BoardItem item : (Iterable<BoardItem>) items) {
         Bounds bnd = item.getElement();
         final int iMinX = bnd.getX();
         int iMaxX = iMinX + bnd.getWidth();
         final int iMinY = bnd.getY();
         int iMaxY = iMinY + bnd.getHeight();

         if (iMinX < minX) minX = iMinX;
         if (iMaxX > maxX) maxX = iMaxX;
         if (iMinY < minY) minY = iMinY;
         if (iMaxY > maxY) maxY = iMaxY;
      }

      return new Bounds(minX, minY, maxX - minX, maxY - minY);
   }
}
