package nl.gallafen.train.item;

/** Common item interface, for items that connect to groups in the layout.
 */
public interface GroupItem extends Signed, GroupLink {
}
