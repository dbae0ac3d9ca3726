package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

/**
 * The editor shown for the selected tab of the train and car tabs; the tabs activate it when it
 * becomes the selected one.
 */
public interface Presenter
{
    JComponent getComponent();

    void activate();
}
