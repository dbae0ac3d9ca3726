/*
 * Lets the user pick and edit actions: the combo lists the actions of the train state's action
 * provider, and a ConditionExecutionPane edits the one chosen. The list is filled, and a listener
 * given that list is registered with the provider, only while the tab is attached; detaching
 * undoes both.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.ActionEditorFactory;
import nl.gallafen.train.swing.editor5.ConditionExecutionPane;
import nl.gallafen.train.swing.listener.list.ActionList;
import nl.gallafen.train.swing.listeners.StationListener;

public final class ActionTab extends EditorTab {
    private final ActionList actions = new ActionList();
    private final StationListener actionListener = new StationListener(actions);
    private final ActionProvider actionProvider;

    public ActionTab(MainFrame context) {
        super(context);
        actionProvider = context.getTrainState().getActionProvider();
        var editor = new ConditionExecutionPane(context, null);
        var combo = ActionEditorFactory.create("action");
        combo.bindTo(actions);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        actions.setItems((Collection) actionProvider.getActions());
        actionProvider.addListener(actionListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        // The editor detaches first, the reverse of onAttach, so it is gone before the listener is
        // removed and the list is emptied.
        super.onDetach();
        actionProvider.removeListener(actionListener);
        actions.clearItems();
    }

}
