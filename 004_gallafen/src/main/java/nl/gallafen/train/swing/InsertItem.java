/*
 * Menu toggle that, on each open, shows a new ModuleMonitorPanel for the stored FeedbackManager
 * and passes the application's drawing object as the panel's label formatter.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.layout.FeedbackManager;

class InsertItem extends ToggleWindow {
    final FeedbackManager module;
    final TrainControlFrame owner;

    InsertItem(TrainControlFrame owner, TrainController errorSink, String key, String name, String category, FeedbackManager module) {
        super(errorSink, key, name, category);
        this.owner = owner;
        this.module = module;
    }



    @Override
    public void open() {
        showPanel(new ModuleMonitorPanel(module, owner.getApplication().getDrawing()));
    }
    
    
}
