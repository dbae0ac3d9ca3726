package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ValueHolder;

/**
 * An action definition of the layout, as placed by action items.
 */
public interface ActionDef extends ResourceItem {

  /**
   * The holder through which items refer to this action; it is cleared when the action goes, so
   * they see no action from then on.
   */
  default ValueHolder getReference() {
    return ValueHolder.of(getResources());
  }

}
