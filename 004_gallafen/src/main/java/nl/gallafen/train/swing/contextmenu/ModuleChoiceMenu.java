/*
 * Builds a checkbox menu of the enabled states of a signal, each drawn with an icon for that
 * state, and checks the entry equal to the accessory's current state. The constructor picks a
 * branch by the signal's runtime type, and both branches create their entries through createItem.
 * Choosing an entry hands its State to ItemSelectListener, which calls setRequestedState on the
 * signal. textMode, fixed at construction, decides whether each label shows as text or only as a
 * tooltip.
 */
package nl.gallafen.train.swing.contextmenu;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import nl.gallafen.swing.popup.ContextMenu;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.icon.SectionIcon;
import nl.gallafen.train.swing.icon.TrackIcon;

/**
 * Complete menu for a module for choosing an {@link State},
 * also displaying the icon for this state.
 */
public final class ModuleChoiceMenu extends ContextMenu {
    /**
     * Must be set before any item is created, which is why the constructor assigns it before
     * choosing a branch.
     */
    private final boolean textMode;


    /**
     * Constructs a menu with all possible states for the signal.
     *
     * @param signal the signal containing the possible states
     * @param textMode flag for displaying the text as label (rather than as tooltip)
     */
    public ModuleChoiceMenu(final Signal signal, final boolean textMode) {
        this.textMode = textMode;
        // SpeedControl is tested first, so a signal of both types gets only SpeedControl items; a
        // signal of neither type leaves the menu empty.
        if (signal instanceof SpeedControl) {
            addLocomotiveItems((SpeedControl) signal);
        } else if (signal instanceof TurnoutModel) {
            addBlockItems((TurnoutModel) signal);
        }
    }

    private void addLocomotiveItems(final SpeedControl speedControl) {
        final SymbolKind signalType = speedControl.getSymbolKind();
        final State currentState = speedControl.getAccessoryState();

        // Disabled transitions are skipped, as are states that are not SignalRules, so the menu
        // can hold fewer entries than the transition list.
        for (Transition transition : speedControl.getTransitions().getEntries()) {
            if (transition.isEnabled()) {
                final State state = transition.getState();
                if (state instanceof SignalRules) {
                    final TrackIcon icon = new TrackIcon(signalType, (SignalRules) state, 1.5);
                    final JMenuItem item = createItem(icon, speedControl, state);
                    // Compared by reference, so only the entry holding that very State object is
                    // checked.
                    item.setSelected(state == currentState);
                }
            }
        }
    }

    private void addBlockItems(final TurnoutModel turnoutModel) {
        final TurnoutShape turnoutType = turnoutModel.getTurnoutType();
        final State  currentState = turnoutModel.getAccessoryState();

        // Same filtering as for speed controls, but keeps only TurnoutState entries and draws a
        // SectionIcon of the turnout type switched to that state.
        for (Transition transition : turnoutModel.getTransitions().getEntries()) {
            if (transition.isEnabled()) {
                final State state = transition.getState();
                if (state instanceof TurnoutState) {
                    final SectionIcon icon = new SectionIcon(turnoutType, 1.0);
                    icon.setMode((TurnoutState) state);
                    final JMenuItem item = createItem(icon, turnoutModel, state);
                    item.setSelected(state == currentState);
                }
            }
        }
    }

    /**
     * Each entry is a JCheckBoxMenuItem so the current state can be shown checked; callers set
     * that selection after the item has already been added.
     */
    private JMenuItem createItem(final Icon icon, final Signal target, final State item) {
        final String label = item.getLabel();
        final JMenuItem menuItem = new JCheckBoxMenuItem(icon);
        // In text mode the label is visible text in the menu font; otherwise the entry is
        // icon-only with no icon-text gap and the label moves to the tooltip.
        if (textMode) {
            menuItem.setText(label);
            menuItem.setFont(getMenuFont());
        } else {
            menuItem.setIconTextGap(0);
            menuItem.setToolTipText(item.getLabel());
        }
        menuItem.addActionListener(new ItemSelectListener(this, target, item));
        addItemWithSeparator(menuItem);
        return menuItem;
    }
}
