/*
 * Adds power-change, overload and reset callbacks, each with a FeedbackGrid and an int.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.control4.FeedbackGrid;

public abstract interface PowerListener
extends ValueListener {
    void onPowerChanged(FeedbackGrid e, int n);
    void onOverload(FeedbackGrid e, int n);
    void onReset(FeedbackGrid e, int n);
}
