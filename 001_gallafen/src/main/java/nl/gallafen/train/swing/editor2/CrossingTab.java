/*
 * Lets the user pick and edit crossings: the combo, built with the view settings, lists the
 * crossings of the train state's item provider, and a CrossingPanel edits the one chosen. A
 * listener given the list is registered with the provider only while the tab is attached.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.CrossingEditorFactory;
import nl.gallafen.train.swing.editor5.CrossingPanel;
import nl.gallafen.train.swing.listener.list.CrossingList;
import nl.gallafen.train.swing.listeners.LocoListener;

public final class CrossingTab extends EditorTab {
    private final CrossingList crossings = new CrossingList();
    private final LocoListener crossingListener = new LocoListener(crossings);
    private final ItemProvider crossingProvider;

    public CrossingTab(MainFrame context) {
        super(context);
        crossingProvider = context.getTrainState().getItemProvider();
        var editor = new CrossingPanel(context, null);
        var combo = CrossingEditorFactory.create("crossing", context.getViewSettings());
        combo.bindTo(crossings);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        crossings.setItems((Collection) crossingProvider.getCrossings());
        crossingProvider.addListener(crossingListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        // Detaching runs in the reverse order of onAttach: the editor first, then the provider
        // listener, and last the list contents.
        super.onDetach();
        crossingProvider.removeListener(crossingListener);
        crossings.clearItems();
    }

}
