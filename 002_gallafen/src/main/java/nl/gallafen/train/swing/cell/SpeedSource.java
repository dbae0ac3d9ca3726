package nl.gallafen.train.swing.cell;

/**
 * A column that shows a speed of its row's vehicle.
 */
public interface SpeedSource {
}
