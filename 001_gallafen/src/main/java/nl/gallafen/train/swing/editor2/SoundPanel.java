/*
 * Builds an editor tab for sounds, with a SoundControl list backed by SoundListModel and an item
 * editor of the same simple name from editor5. onAttach loads the sounds from the item provider
 * and registers CrossingListener, then runs the base attach. onDetach runs the base detach, then
 * unregisters the binder and empties the list. The list therefore follows the provider only while
 * the tab is attached.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.SoundControl;
import nl.gallafen.train.swing.lists.models.SoundListModel;
import nl.gallafen.train.swing.listeners.CrossingListener;

public final class SoundPanel extends EditorTab {
    
    private final SoundListModel soundModel = new SoundListModel();
    private final CrossingListener soundBinder = new CrossingListener(soundModel);
    private final ItemProvider settings;
    
    public SoundPanel(MainFrame frame){
        super(frame);
        this.settings = frame.getTrainState().getItemProvider();
        
        // The name is fully qualified because the editor5 class shares its simple name with this
        // class.
        nl.gallafen.train.swing.editor5.SoundPanel itemPane = new nl.gallafen.train.swing.editor5.SoundPanel(frame, null);
        SoundControl ctrl = SoundControl.create("sound", frame.getViewSettings());
        ctrl.setModel(soundModel);
        addTab(itemPane, ctrl);
    }
    
    @Override
    public void onAttach() {
        soundModel.setItems(settings.getSounds());
        settings.addListener(soundBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(soundBinder);
        soundModel.clear();
    }
}
