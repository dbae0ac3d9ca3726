package nl.gallafen.train.view;

/**
 * The controller of a view that shows signals.
 */
public interface SignalViewController extends ViewController {
}
