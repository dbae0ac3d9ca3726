/*
 * Lets the user pick and edit turntables: the combo, built with the view settings, lists the
 * turntables of the train state's item provider, and a TurntableItemEditor edits the one chosen.
 * While the tab is attached, the list holds them and a listener given the list is registered with
 * the provider.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.TurntableEditorFactory;
import nl.gallafen.train.swing.editor5.TurntableItemEditor;
import nl.gallafen.train.swing.listener.list.TurntableList;
import nl.gallafen.train.swing.listeners.SignalListener;

public final class TurntableTab extends EditorTab {
    private final TurntableList turntables = new TurntableList();
    private final SignalListener turntableListener = new SignalListener(turntables);
    private final ItemProvider turntableProvider;

    public TurntableTab(MainFrame context) {
        super(context);
        turntableProvider = context.getTrainState().getItemProvider();
        var editor = new TurntableItemEditor(context, null);
        var combo = TurntableEditorFactory.create("turntable", context.getViewSettings());
        combo.bindTo(turntables);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        turntables.setItems((Collection) turntableProvider.getTurntables());
        turntableProvider.addListener(turntableListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        // The editor detaches first, then the listener is removed and the list emptied, mirroring
        // onAttach in reverse.
        super.onDetach();
        turntableProvider.removeListener(turntableListener);
        turntables.clearItems();
    }

}
