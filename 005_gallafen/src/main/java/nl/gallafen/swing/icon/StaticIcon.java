package nl.gallafen.swing.icon;

import javax.swing.Icon;

/**
 * An icon that shows the same picture for every value it is used with.
 */
public interface StaticIcon extends Icon {
}
