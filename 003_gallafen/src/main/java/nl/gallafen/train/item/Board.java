/*
 * Immutable description of a layout board, holding its title, zoom flag, grid size and the lists
 * of items and layers. The factory methods build an empty, zoomable board. findFeedback scans the
 * item list for the feedback marker linked to a given model element. Equality compares every
 * field, with the lists compared through sameElements, while hashCode uses only the title, the
 * size and the item count.
 */
package nl.gallafen.train.item;

import nl.gallafen.util.ImmutableList;

public final class Board {
  private final String title;
  private final boolean zoomable;

  private final int width;
  private final int height;
  private final ImmutableList items;
  
  private final ImmutableList layers;
  
  
  public Board(String newTitle, boolean newZoomable, int newWidth, int newHeight, ImmutableList newItems, ImmutableList newLayers) {
    title = newTitle;
    zoomable = newZoomable;
    width = newWidth;
    height = newHeight;
    items = newItems;
    
    layers = newLayers;
  }

  public static Board create(String title) {
    // The default grid is 20 cells wide and 10 cells high.
    return create(title, 20, 10);
  }

  public static Board create(String title, int width, int height) {
    ImmutableList items = ImmutableList.empty();
    ImmutableList layers = ImmutableList.empty();
    
    return new Board(title, true, width, height, items, layers);
  }
  
  
  public String getTitle() { return title; }
  public boolean isZoomable() { return zoomable; }
  
  public int getWidth() { return width; }
  public int getHeight() { return height; }
  
  public ImmutableList getLayers() { return layers; }
  public ImmutableList getItems() { return items; }
  
  @Override
  public int hashCode() {
    int hash = 1;
    
    hash *= 31; hash += title.hashCode();
    hash *= 31; hash += width;
    hash *= 31; hash += height;
    
    // The hash uses the item count rather than the item contents, so boards with the same count
    // but different items are told apart only by equals.
    hash *= 31; hash += items.size();
    
    return hash;
  }
  
  @Override
  public boolean equals(Object other) {
    boolean equal;
    
    if (this == other)
      equal = true;
    else if ((other == null) || (getClass() != other.getClass()))
      equal = false;
    else {
      Board rhs = (Board)other;
      equal = sameBoardAs(rhs);
    }
    
    return equal;
  }
  
  public boolean sameBoardAs(Board other) {
    // The title must not be null, because it is dereferenced here and in hashCode.
    return title.equals(other.title) &&
           (zoomable == other.zoomable) &&
           (width == other.width) &&
           (height == other.height) &&
           items.sameElements(other.items) &&
           layers.sameElements(other.layers); 
  }

  @Override
  public String toString() { 
    return "Board title=" + title + ", width=" + width + ", height=" + height; 
  }
  
  public ConnectedMarker findFeedback(nl.gallafen.train.model.Item element) {
    // This is a linear scan in list order, so the first matching marker wins and later duplicates
    // are never returned.
    for (Object o : items) {
      Item item = (Item)o;
      if (item instanceof ConnectedMarker) {
        ConnectedMarker feedback = (ConnectedMarker)item;
        Group group = feedback.getConnection();
        
        // The element is compared by identity, and markers without a connection are skipped; the
        // method returns null when nothing matches or the list is empty.
        if ((group != null) && (group.getElement() == element))
          return feedback;
      }
    }
    
    return null;
  }
}
