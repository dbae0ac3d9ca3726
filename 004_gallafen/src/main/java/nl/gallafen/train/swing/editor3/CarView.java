/*
 * Names a throttle view for cars and adds no members to Throttle.
 */
package nl.gallafen.train.swing.editor3;

public interface CarView extends Throttle {
}
