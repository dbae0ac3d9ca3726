/*
 * Builds an editor tab for signals, with a SignalControl list backed by SignalListModel and a
 * SignalEditorPanel as its item editor. onAttach loads the signals from the item provider and
 * registers SidingListener before the base attach. onDetach runs the base detach, then unregisters
 * the binder and empties the list. notifyAccept and setSignal read and write the signal kind
 * through the item editor.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.SignalControl;
import nl.gallafen.train.swing.editor5.SignalEditorPanel;
import nl.gallafen.train.swing.lists.models.SignalListModel;
import nl.gallafen.train.swing.listeners.SidingListener;

public final class SignalPanel extends EditorTab {
    
    private final SignalListModel signalModel = new SignalListModel();
    private final SidingListener signalBinder = new SidingListener(signalModel);
    private final ItemProvider settings;
    
    public SignalPanel(MainFrame frame){
        super(frame);
        this.settings = frame.getTrainState().getItemProvider();
        
        SignalEditorPanel itemPane = new SignalEditorPanel(frame, null);
        SignalControl ctrl = SignalControl.create("signal", frame.getViewSettings());
        ctrl.setModel(signalModel);
        addTab(itemPane, ctrl);
    }
    
    public SymbolKind notifyAccept(){
        // The cast relies on getItemEditor returning the SignalEditorPanel given to addTab in the
        // constructor.
        return ((SignalEditorPanel)getItemEditor()).getSignal();
    }
    
    public void setSignal(SymbolKind signal){
        ((SignalEditorPanel)getItemEditor()).setSignal(signal);
    }
    
    @Override
    public void onAttach() {
        signalModel.setItems(settings.getSignals());
        settings.addListener(signalBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(signalBinder);
        signalModel.clear();
    }
}
