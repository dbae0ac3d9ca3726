/*
 * Lets the user pick and edit decouplers: the combo, built with the view settings, lists the
 * decouplers of the train state's item provider, and a DecouplerItemEditor edits the one chosen. A
 * listener given the list is registered with the provider only while the tab is attached.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.DecouplerEditorFactory;
import nl.gallafen.train.swing.editor5.DecouplerItemEditor;
import nl.gallafen.train.swing.listener.list.DecouplerList;
import nl.gallafen.train.swing.listeners.CarListener;

public final class DecouplerTab extends EditorTab {
    private final DecouplerList decouplers = new DecouplerList();
    private final CarListener decouplerListener = new CarListener(decouplers);
    private final ItemProvider decouplerProvider;

    public DecouplerTab(MainFrame context) {
        super(context);
        decouplerProvider = context.getTrainState().getItemProvider();
        var editor = new DecouplerItemEditor(context, null);
        var combo = DecouplerEditorFactory.create("decoupler", context.getViewSettings());
        combo.bindTo(decouplers);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        // The list is filled before the listener is added and before the superclass attaches the
        // editor; onDetach reverses these steps.
        decouplers.setItems((Collection) decouplerProvider.getDecouplers());
        decouplerProvider.addListener(decouplerListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        decouplerProvider.removeListener(decouplerListener);
        decouplers.clearItems();
    }

}
