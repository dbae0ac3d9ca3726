/*
 * Lets the user pick and edit turnouts: the combo lists the item provider's turnouts, and a
 * TurnoutItemEditor edits the one chosen. A RouteEditorPane on the board page shows the selection
 * held in a TurnoutState that is shared with that editor. setTurnout seeds this selection from
 * another state, and attaching pushes it into the pane; detaching clears the list, the state and
 * the pane.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.board.state.TurnoutState;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.TurnoutEditorFactory;
import nl.gallafen.train.swing.editor5.RouteEditorPane;
import nl.gallafen.train.swing.editor5.TurnoutItemEditor;
import nl.gallafen.train.swing.listener.lists.TurnoutListModel;
import nl.gallafen.train.swing.listeners.TurnoutEventForwarder;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.util.Messages;

public final class TurnoutTab extends EditorTab {
    private final TurnoutListModel turnouts;
    private final TurnoutEventForwarder turnoutListener;
    private final ItemProvider turnoutProvider;
    private final RouteEditorPane selection;
    private final TurnoutState turnoutState;

    public TurnoutTab(MainFrame context) {
        super(context);
        turnoutState = new TurnoutState();
        selection = new RouteEditorPane(context.getSwitchboard(), context);
        turnouts = new TurnoutListModel();
        turnoutListener = new TurnoutEventForwarder(turnouts);
        turnoutProvider = context.getTrainState().getItemProvider();
        // The editor and this tab share turnoutState. Both fields read by addFields are assigned
        // before setup, which calls addFields.
        var editor = new TurnoutItemEditor(context, null, turnoutState);
        var combo = TurnoutEditorFactory.create("turnout", context.getViewSettings());
        combo.bindTo(turnouts);
        setup(editor, combo);
    }

    @Override
    protected void addFields(LayoutBuilder builder) {
        builder.addHeading(Messages.getString("switchboard"));
        builder.addFill(selection.getComponent());
    }

    public TurnoutState getSelectionState() {
        return turnoutState;
    }

    /**
     * The selection the editor accepts, to be bound to the grid and the item it is picked for.
     */
    public TurnoutState notifyAccept() {
        return turnoutState;
    }

    /**
     * Starts the selection from that of the given turnout state, as a new item does.
     */
    public void setTurnout(TurnoutState turnout) {
        // A null turnout gives a null selection rather than an error.
        turnoutState.setSelection(turnout != null ? turnout.getSelection() : null);
    }

    /**
     * The cast holds because the constructor passed a TurnoutItemEditor to setup.
     */
    public TurnoutType getPosition() {
        return ((TurnoutItemEditor) getItemEditor()).getPosition();
    }

    public void setPosition(TurnoutType position) {
        ((TurnoutItemEditor) getItemEditor()).setPosition(position);
    }

    @Override
    public void onAttach() {
        // The pane starts from the state's selection, which setTurnout may have filled while the
        // tab was detached.
        selection.setSelection(turnoutState.getSelection());
        turnouts.setItems((Collection) turnoutProvider.getTurnouts());
        turnoutProvider.addListener(turnoutListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        turnoutProvider.removeListener(turnoutListener);
        turnouts.clearItems();
        // Clearing the state and the pane means the next attach starts empty unless setTurnout is
        // called in between.
        turnoutState.clear();
        selection.clearSelection();
    }

    @Override
    public void onDispose() {
        // The route pane is reset before the superclass disposes the item editor.
        selection.resetEditor();
        super.onDispose();
    }

}
