package nl.gallafen.train.control;

import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * The config that marks a removed mapping in {@link DecoderMappings}: no decoder, protocol NONE.
 * Its steps and functions are those of the generic protocol definition, the one of type NONE.
 */
final class EmptyDecoderConfig implements DecoderConfig {

	private static final BaseProtocol DEFINITION = GenericProtocol.DEFAULT_INSTANCE;

	@Override
	public ProtocolType getProtocol() {
		return ProtocolType.NONE;
	}

	@Override
	public SkipPolicy getAddressMode() {
		return DEFINITION.getSkipMode();
	}

	@Override
	public int getFunctionCount() {
		return DEFINITION.getBitWidth();
	}

	@Override
	public int getUsableBits() {
		return DEFINITION.getUsableBits();
	}

	@Override
	public int getSpeedSteps() {
		return DEFINITION.getAddress();
	}

	@Override
	public int getMaxAddress() {
		return DEFINITION.getMaxAddress();
	}

	@Override
	public boolean isSpecial() {
		return DEFINITION.isSpecial();
	}

	@Override
	public boolean supportsExtendedFunctions() {
		return DEFINITION.supportsExtendedFunctions();
	}

}
