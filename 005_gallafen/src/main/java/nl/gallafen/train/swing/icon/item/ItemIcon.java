package nl.gallafen.train.swing.icon.item;

import javax.swing.Icon;

/**
 * Icon that shows an accessory of the layout in the editor, one kind of accessory per icon
 * class.
 */
public interface ItemIcon extends Icon {
}
