/*
 * Picks the icon for a TrackElement by its getMeasurementType(). Each supported type has one icon
 * instance, created once and reused for every call. For all types except ASPECT, the icon is first
 * loaded with the element's config through setValue. Because the same object is returned for every
 * element of a type, a result obtained earlier changes when the next element of that type is
 * rendered. The superclass reaches this mapping through iconOf, and a null element or a type
 * without a case yields no icon.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.DecouplerAccessory;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.SoundAccessory;
import nl.gallafen.train.model.TransferTableAccessory;
import nl.gallafen.train.model.TurnoutAccessory;
import nl.gallafen.train.model.TurntableAccessory;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icon.AspectIcon;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.swing.icon.LightIcon;
import nl.gallafen.train.swing.icon.ShiftTableIcon;
import nl.gallafen.train.swing.icon.SignalHeadIcon;
import nl.gallafen.train.swing.icon.SignalIcon;
import nl.gallafen.train.swing.icon.SoundIcon;
import nl.gallafen.train.swing.icon.TransferTableIcon;
import nl.gallafen.train.swing.icon.TurnoutIcon;
import nl.gallafen.train.swing.icon.TurntableIcon;

public final class ItemEditorFactory extends IconLabelRenderer {

    /**
     * Returned as is for ASPECT elements; it is never given an element's config.
     */
    private final AspectIcon aspectEditor = new AspectIcon();
    
    private final SignalHeadIcon signalEditor = new SignalHeadIcon();
    
    /**
     * Built with Mode.NONE; only its value is changed afterwards.
     */
    private final TurnoutIcon turnoutEditor = new TurnoutIcon(Mode.NONE);
    
    /**
     * RELAY elements are drawn with this SignalIcon instance.
     */
    private final SignalIcon relayEditor = new SignalIcon();
    
    private final ShiftTableIcon decouplerEditor = new ShiftTableIcon();
    
    private final LightIcon lightEditor = new LightIcon();
    
    private final SoundIcon soundEditor = new SoundIcon();
    
    private final TurntableIcon turntableEditor = new TurntableIcon();
    
    private final TransferTableIcon transferTableEditor = new TransferTableIcon();


    
    /**
     * The formatter is handed unchanged to IconLabelRenderer.
     */
    public ItemEditorFactory(SignalInfoFormatter source) {
        super(source);
    }
    
    @Override
    public Class getItemClass() {
        // Items of this class are the ones createEditor expects after the cast in iconOf.
        return TrackElement.class;
    }
    
    
    //== Super methods ==
    
    @Override
    protected String nullText() {
        // Text used when there is no item, taken from the ACCESSORY component kind.
        return ComponentKind.ACCESSORY.getText();
    }

    protected ItemIcon createEditor(TrackElement context) {
        
        // A null element gets no icon instead of reaching the type switch.
        if (context == null) {
            return null;
        }
        
        final ItemIcon result;
        // Each case casts to the accessory class matching the type, so an element whose reported
        // type and class disagree throws ClassCastException.
        final ElementType type = context.getMeasurementType();

        switch (type) {
        
            case ASPECT:
                // ASPECT needs no config, so the shared aspect icon is returned without a setValue
                // call.
                result = aspectEditor;
                break;
        
            case SIGNAL:
                signalEditor.setValue(((SignalAccessory) context).getConfig());
                result = signalEditor;
                break;
                
            case TURNOUT:
                turnoutEditor.setValue(((TurnoutAccessory) context).getConfig());
                result = turnoutEditor;
                break;
                
            case RELAY:
                relayEditor.setValue(((Relay) context).getConfig());
                result = relayEditor;
                break;
                
            case DECOUPLER:
                decouplerEditor.setValue(((DecouplerAccessory) context).getConfig());
                result = decouplerEditor;
                break;
                
            case LIGHT:
                lightEditor.setValue(((LightAccessory) context).getConfig());
                result = lightEditor;
                break;
                
            case SOUND:
                soundEditor.setValue(((SoundAccessory) context).getConfig());
                result = soundEditor;
                break;
                
            case TURNTABLE:
                turntableEditor.setValue(((TurntableAccessory) context).getConfig());
                result = turntableEditor;
                break;
                
            case TRANSFER_TABLE:
                transferTableEditor.setValue(((TransferTableAccessory) context).getConfig());
                result = transferTableEditor;
                break;
                
            // Types without a case, such as CROSSING, get no icon.
            default:
                result = null;
                break;
        }
        
        return result;
    }


    /**
     * A null item passes the cast and then yields null through createEditor's null check.
     */
    @Override
    protected Icon iconOf(Item item) {
        // Throws ClassCastException if the item is not a TrackElement.
        return createEditor((TrackElement) item);
    }
}
