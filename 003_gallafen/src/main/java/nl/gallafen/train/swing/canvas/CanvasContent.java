package nl.gallafen.train.swing.canvas;

/**
 * The interaction a zoomable canvas hands out through getContent, e.g. the handler that owns
 * the canvas's popup menu; null when the canvas has none.
 */
public interface CanvasContent {

}
