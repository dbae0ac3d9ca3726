/*
 * Drop-down of decoder items that mixes constants of several device enums in one list through
 * their common Decoder type. The no-argument and name-only constructors pass a fixed default list,
 * and the third accepts any decoder items. Once filled, the selection is cleared, which selects
 * DeviceClass.DEFAULT, a value taken from DeviceClass rather than from the given items.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.device.AccessoryType;
import nl.gallafen.train.model.device.BlockType;
import nl.gallafen.train.model.device.BoosterType;
import nl.gallafen.train.model.device.Decoder;
import nl.gallafen.train.model.device.DecoderFamily;
import nl.gallafen.train.model.device.DecoderOption;
import nl.gallafen.train.model.device.DecoderType;
import nl.gallafen.train.model.device.DecouplerType;
import nl.gallafen.train.model.device.DeviceClass;
import nl.gallafen.train.model.device.FeedbackType;

/**
 * Selector for decoder items.
 */
public final class DecoderSelector extends ChoiceField
{
    public DecoderSelector()
    {
        this("decoder");
    }

    public DecoderSelector(final String nameOfText)
    {
        // Default entries in the order they are passed to setItems. Some groups are not in
        // constant order, for example the accessory types run FIRST, THIRD, SECOND, FOURTH, so
        // keep the sequence when editing.
        this(nameOfText, 
            DecoderType.THIRD, 
            DecoderType.FOURTH, 
            DecoderType.FIFTH, 
            DecoderType.SIXTH, 
            DecoderType.SEVENTH, 
            DecoderOption.FOURTH, 
            DecoderOption.FIFTH,
            DecoderOption.SIXTH, 
            DecoderOption.SEVENTH, 
            DecoderOption.EIGHTH, 
            DecoderOption.NINTH, 
            DecoderOption.TENTH, 
            DecoderFamily.FIRST, 
            AccessoryType.FIRST, 
            AccessoryType.THIRD, 
            AccessoryType.SECOND, 
            AccessoryType.FOURTH, 
            FeedbackType.FIRST, 
            FeedbackType.SECOND, 
            BoosterType.FIRST, 
            BlockType.THIRD, 
            DecouplerType.FIRST
        );
    }

    public DecoderSelector(final String nameOfText, final Decoder... items)
    {
        super(nameOfText, 24, null);
        setItems(items);
        // Clearing straight after filling makes the device class default the starting selection,
        // instead of whatever setItems selected.
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(DeviceClass.DEFAULT);
    }
}
