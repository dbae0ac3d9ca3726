/*
 * Combo box offering a fixed array of twenty DecoderSpec constants. Its selection starts on, and
 * is reset to, whatever DefaultProtocol.getDefault returns.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.decoder.AnalogProtocol;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.FmzProtocol;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;

public class DecoderTypeSelector
extends ComboBase
{
    public DecoderTypeSelector() {
        // The no-argument form passes locomotive.decoder.type as the setting name.
        this("locomotive.decoder.type");
    }

    public DecoderTypeSelector(String name) {
        super(name, 20, null);
        // The specs go to setItems in this order.
        setItems(new DecoderSpec[] {
            DccDecoder.DCC_14,    DccDecoder.DCC_27,
            DccDecoder.DCC_28,    DccDecoder.DCC_128,
            MotorolaDecoder.MM1,   MotorolaDecoder.MM1_27,
            MotorolaDecoder.MM2,   MotorolaDecoder.MM2_27A,
            MotorolaDecoder.MM2_27B,   MotorolaDecoder.MM2_28,
            MotorolaDecoder.MM2_128,     MfxProtocol.MFX,
            SelectrixDecoder.SX1,      SelectrixDecoder.SX1_EXTENDED,
            SelectrixDecoder.SX2,      SelectrixDecoder.SX2_EXTENDED,
            Selectrix2Protocol.SELECTRIX_2,    FmzProtocol.FMZ,
            MultiDecoder.MULTI,          AnalogProtocol.ANALOG
        });
        // Called only after setItems, so the default value is chosen once the items are loaded.
        clear();
    }

    /**
     * Clearing selects the default protocol rather than leaving no value, so a reset field always
     * holds a spec.
     */
    @Override
    public void clear() {
        setValue(DefaultProtocol.getDefault());
    }
}
