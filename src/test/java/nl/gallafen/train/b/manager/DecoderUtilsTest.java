package nl.gallafen.train.b.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.control.AddressAccessRules;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.decoder.MotorolaVersion;

/**
 * The function count a booster reports follows the decoder's protocol, steps and variant.
 */
public class DecoderUtilsTest {

	private static AddressAccessRules rules(final boolean read, final boolean write) {
		return new AddressAccessRules() {
			@Override
			public boolean allowsRead(Identifier id) {
				return read;
			}

			@Override
			public boolean allowsWrite(Identifier id) {
				return write;
			}
		};
	}

	@Test
	public void dccCountFollowsStepsAndWideForm() {
		assertEquals(49, DecoderUtils.getFunctionCount(DccProtocol.ADDRESS_28, rules(true, true)));
		assertEquals(81, DecoderUtils.getFunctionCount(DccProtocol.ADDRESS_126_LONG, rules(true, true)));
		assertEquals(65, DecoderUtils.getFunctionCount(DccProtocol.ADDRESS_126_LONG, rules(true, false)));
		assertEquals(65, DecoderUtils.getFunctionCount(DccProtocol.ADDRESS_126, rules(true, true)));
	}

	@Test
	public void motorolaCountFollowsVariant() {
		assertEquals(50, DecoderUtils.getFunctionCount(MotorolaProtocol.M27_VARIANT, rules(true, true)));
		assertEquals(2, DecoderUtils.getFunctionCount(MotorolaProtocol.OLD_VARIANT, rules(true, true)));
		assertEquals(98, DecoderUtils.getFunctionCount(MotorolaVersion.MOTOROLA_OLD, rules(true, true)));
	}

	@Test
	public void mfxCountFollowsReadAccess() {
		assertEquals(19, DecoderUtils.getFunctionCount(MfxProtocol.DEFAULT, rules(true, false)));
		assertEquals(66, DecoderUtils.getFunctionCount(MfxProtocol.DEFAULT, rules(false, false)));
	}
}
