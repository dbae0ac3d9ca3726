/*
 * Lets the user pick and edit boosters: the combo, built with the frame's label style, lists the
 * booster provider's boosters, and a BoosterItemEditor edits the one chosen. The list is filled,
 * and a listener given the list is registered with the provider, only while the tab is attached.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.BoosterEditorFactory;
import nl.gallafen.train.swing.editor5.BoosterItemEditor;
import nl.gallafen.train.swing.listener.list.BoosterList;
import nl.gallafen.train.swing.listeners.TurnoutListener;

public final class BoosterTab extends EditorTab {
    private final BoosterList boosters = new BoosterList();
    private final TurnoutListener boosterListener = new TurnoutListener(boosters);
    private final BoosterProvider boosterProvider;

    public BoosterTab(MainFrame context) {
        super(context);
        boosterProvider = context.getTrainState().getBooster();
        var editor = new BoosterItemEditor(context, null);
        var combo = BoosterEditorFactory.create("booster", context.getLabelStyle());
        combo.bindTo(boosters);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        // The items are loaded before the superclass attaches the editor; onDetach undoes these
        // steps in reverse order.
        boosters.setItems((Collection) boosterProvider.getBoosters());
        boosterProvider.addListener(boosterListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        boosterProvider.removeListener(boosterListener);
        boosters.clearItems();
    }

}
