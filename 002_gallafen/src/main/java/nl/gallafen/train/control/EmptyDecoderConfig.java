package nl.gallafen.train.control;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * The config that marks a removed mapping in {@link DecoderMappings}: no decoder, protocol NONE.
 */
final class EmptyDecoderConfig implements DecoderConfig {

	@Override
	public ProtocolType getProtocol() {
		return ProtocolType.NONE;
	}

}
