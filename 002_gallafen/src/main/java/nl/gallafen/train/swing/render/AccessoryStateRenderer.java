package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.layout.timer.TimerSource;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.icon.BlinkingIcon;
import nl.gallafen.train.swing.icon.ElementIcon;

/**
 * <p>Editor renderer that shows accessory states with an element icon.</p>
 */
public final class AccessoryStateRenderer extends EditorRenderer {

    private final ElementIcon accessoryPainter;


    public AccessoryStateRenderer() {
        super(Signal3.class);
        this.accessoryPainter = new ElementIcon(SymbolKind.NONE);
    }

    /**
     * Creates a renderer whose icon is bound to the given layout.
     *
     * @param layout the layout
     */
    public AccessoryStateRenderer(TimerSource layout) {
        // This constructor does not pass a value class to the superclass the way the default one
        // does, and uses a blinking icon bound to the layout instead of a plain element icon.
        this.accessoryPainter = new BlinkingIcon(layout);
    }


    //--------------------------------------------
    //  Public API (domain)
    //--------------------------------------------


    /**
     * Resets the icon.
     */
    public void reset() {
        accessoryPainter.reset();
    }

    /**
     * @return the current accessory state
     */
    public SymbolKind getValue() {
        return accessoryPainter.getState();
    }

    /**
     * Sets the accessory state.
     *
     * @param state the state
     */
    public void setAccessoryState(SymbolKind state) {
        this.accessoryPainter.setState(state);
    }

    /**
     * Sets the accessory rule.
     *
     * @param command the rule
     */
    public void setAccessoryCommand(ContentState command) {
        accessoryPainter.setRule(command);
    }

    @Override
    public void setValue(DeviceCategory value) {
        // Values that are not signal contexts are ignored and leave the current state unchanged.
        final Object context = value;
        if (context instanceof SymbolKind) {
            this.setAccessoryState((SymbolKind) context);
        }
    }

    /**
     * retrieves the icon for a given state.
     *
     * @param state the state
     * @return the icon the icon
     */
    @Override
    protected Icon iconFor(State state) {
        // The single painter is reconfigured and returned on every call, so a returned icon only
        // shows the state of the latest call.
        accessoryPainter.setValue(state);
        return accessoryPainter;
    }

    /**
     * @return the icon height
     */
    @Override
    public int getHeight() {
        // The height comes from the painter, so it follows whichever icon kind the constructor
        // chose.
        return accessoryPainter.getIconHeight();
    }
}
