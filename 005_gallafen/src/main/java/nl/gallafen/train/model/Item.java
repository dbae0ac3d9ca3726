package nl.gallafen.train.model;

import java.util.Comparator;

import nl.gallafen.util.ValueHolder;
import nl.gallafen.util.AlphanumericComparator;

/**
 * Item to store in ItemCollection.
 */
public interface Item extends Labelled {

  /** Order ignoring case. */
  Comparator NAME_ORDER = AlphanumericComparator.INGORE_CASE;

  String getDescription();

  /** Source layout. */
  Layout getSource();

  /** Entries of the item. */
  ValueHolder getEntries();

  void update();

  /** Label defined for the item, null when none is defined. */
  default Describable getDefinedLabel() {
    return null;
  }

  /** Label the item shows: the defined label, else the item's own description. */
  default Displayable getActualLabel() {
    final Describable defined = getDefinedLabel();
    final String text = (defined != null) ? defined.getDescription() : getDescription();
    return new Displayable() {
      @Override
      public String getText() {
        return text;
      }

      @Override
      public java.awt.Image getImage() {
        return null;
      }
    };
  }

  /** Named functions of the item; an item without functions has an empty set. */
  default NamedItemSet getNamedItems() {
    return NamedItemSet.EMPTY;
  }

  /** Functions that are switched on; an item without functions has none on. */
  default FunctionMask getMask() {
    return FunctionMask.EMPTY;
  }

  /** Number of functions, counted from the first, that can be switched: all named ones. */
  default int getEnabledCount() {
    return getNamedItems().lastIndex() + 1;
  }

  /** Switches a function on or off; an item without functions has nothing to switch. */
  default void setFunction(int index, boolean on) {
  }

  /** Whether the item is in use; an item that can't be switched off always is. */
  default boolean isActive() {
    return true;
  }

  /** Whether the item runs in a direction; items that do override this and the two below. */
  default boolean hasDirection() {
    return false;
  }

  /** The direction the item runs in; {@link Direction#NONE} for an item without one. */
  default Direction getDirection() {
    return Direction.NONE;
  }

  /** Turns the direction of the item around; an item without a direction has none to turn. */
  default void reverse() {
  }

  /** The picture of the item: that of its vehicle settings for a vehicle, null for an item without one. */
  default ItemImage getItemImage() {
    final ImageResource file = this instanceof VehicleModel ? ((VehicleModel) this).getSettings() : null;
    return file != null ? ItemImage.of(file) : null;
  }

  /** The first of the decoder addresses of the item, linked to the next; null for an item without addresses. */
  default DecoderLink getFirstAddress() {
    return null;
  }

}
