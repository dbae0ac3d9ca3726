/*
 * Builds an editor tab for lights, with a LightControl list backed by LightListModel and a
 * LightEditorPanel for the chosen item. onAttach loads the lights from the item provider and
 * registers YardListener, then runs the base attach. onDetach runs the base detach first, then
 * unregisters the binder and empties the list. The list therefore follows the provider only while
 * the tab is attached.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.LightControl;
import nl.gallafen.train.swing.editor5.LightEditorPanel;
import nl.gallafen.train.swing.lists.models.LightListModel;
import nl.gallafen.train.swing.listeners.YardListener;

public final class LightPanel extends EditorTab {
    
    private final LightListModel lightModel = new LightListModel();
    private final YardListener lightBinder = new YardListener(lightModel);
    private final ItemProvider settings;
    
    public LightPanel(MainFrame frame){
        super(frame);
        this.settings = frame.getTrainState().getItemProvider();
        LightEditorPanel itemPane = new LightEditorPanel(frame, null);
        LightControl ctrl = LightControl.create("light", frame.getViewSettings());
        ctrl.setModel(lightModel);
        addTab(itemPane, ctrl);
    }
    
    @Override
    public void onAttach() {
        lightModel.setItems(settings.getLights());
        settings.addListener(lightBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(lightBinder);
        lightModel.clear();
    }
}
