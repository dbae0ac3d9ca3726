package nl.gallafen.train.model;

/**
 * An accessory as an entry of a list: the accessory, the name the entry shows, and whether the
 * entry is enabled.
 */
public interface AccessoryEntry {

  /** @return the accessory of the entry */
  Accessory getAccessory();

  /** @return the name the entry shows */
  String getDisplayName();

  /** @return whether the entry is enabled; a disabled entry is shown greyed */
  boolean isEnabled();
}
