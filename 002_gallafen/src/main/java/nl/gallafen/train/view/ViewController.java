package nl.gallafen.train.view;

/**
 * Controls the drawables of a board view: the items that are drawn with it report to it.
 */
public interface ViewController {
}
