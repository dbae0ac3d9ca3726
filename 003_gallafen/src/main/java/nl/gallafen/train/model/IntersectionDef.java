package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ValueHolder;

/**
 * An intersection of the layout, as placed by intersection items.
 */
public interface IntersectionDef extends ResourceItem {

  /**
   * The holder through which items refer to this intersection; it is cleared when the
   * intersection goes, so they see none from then on.
   */
  default ValueHolder getReference() {
    return ValueHolder.of(getResources());
  }

  void setDescription(String description);

  void setComment(String comment);

  void setId(Address2 id);

  void setOptions(FlagSet options);

  /**
   * @return the time in seconds between two groups of lanes.
   */
  float getTransitionTime();

  void setTransitionTime(float time);

  /**
   * @return the kind of item the intersection is shown as.
   */
  ItemKind getType();

}
