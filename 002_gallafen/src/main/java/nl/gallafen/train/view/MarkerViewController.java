package nl.gallafen.train.view;

/**
 * The controller of a view that shows markers.
 */
public interface MarkerViewController extends ViewController {
}
