/*
 * A marker type that adds no members to RoutableItem.
 */
package nl.gallafen.train.swing.render;

public interface ElementMarker extends RoutableItem
{

}
