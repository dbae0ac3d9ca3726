package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control.protocol.AnalogProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.FmzProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.model.decoder.DecoderType;

/**
 * Offers the decoder types a vehicle can carry, one per protocol variant; the reset value is the
 * default DCC decoder with 28 speed steps.
 */
public final class VehicleDecoderSelector extends ChoiceField {
	public VehicleDecoderSelector() {
		this("decoder");
	}

	public VehicleDecoderSelector(String prefix) {
		super(prefix, null);

		setItems(AnalogProtocol.INSTANCE,
				DccProtocol.ADDRESS_14, DccProtocol.ADDRESS_28, DccProtocol.ADDRESS_126,
				DccProtocol.ADDRESS_126_LONG,
				MotorolaProtocol.OLD_VARIANT, MotorolaProtocol.C80_VARIANT, MotorolaProtocol.C90_VARIANT,
				MotorolaProtocol.C90X_VARIANT,
				MfxProtocol.DEFAULT,
				SelectrixProtocol.BASIC, Selectrix2Protocol.DEFAULT,
				MultiProtocol.DEFAULT,
				FmzProtocol.INSTANCE);
	}

	@Override
	public void clearSelection() {
		setSelected(DccProtocol.DEFAULT_28);
	}

	public DecoderType getSelectedItem() {
		return (DecoderType) getSelected();
	}

	public void setSelectedItem(DecoderType value) {
		setSelected(value);
	}

	public void reset() {
		clearSelection();
	}
}
