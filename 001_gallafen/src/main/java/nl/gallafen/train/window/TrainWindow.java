package nl.gallafen.train.window;

/**
 * A window of the train control that shows the traffic of one interface; the panels placed in it
 * are given the window they belong to.
 */
public interface TrainWindow {

    /**
     * @return the title the window is shown with
     */
    String getTitle();
}
