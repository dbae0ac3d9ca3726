/*
 * Lets the user pick and edit aspects: the combo, built with the frame's view settings, lists the
 * aspects of the train state's item provider, and an AspectEditor edits the one chosen. While the
 * tab is attached, the list holds those aspects and a listener given the list is registered with
 * the provider. Detaching detaches the editor first, then removes the listener and empties the
 * list.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.AspectProvider;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.AspectEditorFactory;
import nl.gallafen.train.swing.editor5.AspectEditor;
import nl.gallafen.train.swing.listener.list.AspectList;
import nl.gallafen.train.swing.listeners.SwitchListener;

public final class AspectTab extends EditorTab {
    private final AspectList aspects = new AspectList();
    private final SwitchListener aspectListener = new SwitchListener(aspects);
    private final ItemProvider aspectProvider;

    public AspectTab(MainFrame context) {
        super(context);
        aspectProvider = context.getTrainState().getItemProvider();
        var editor = new AspectEditor(context, null);
        var combo = AspectEditorFactory.create("aspect", context.getViewSettings());
        combo.bindTo(aspects);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        aspects.setItems((Collection) aspectProvider.getAspects());
        aspectProvider.addListener(aspectListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        aspectProvider.removeListener(aspectListener);
        aspects.clearItems();
    }

    /**
     * The cast holds only because the constructor passed an AspectEditor to setup; any other item
     * editor would make it fail.
     */
    public AspectProvider getAspectFilter() {
        return ((AspectEditor) getItemEditor()).getFilter();
    }

}
