package nl.gallafen.swing.form.field;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.communication.iface.MacAddress;

/**
 * The network interface settings show a device's MAC address in a masked field of six hexadecimal
 * pairs; the text the field commits is read back into an address.
 */
public class MacAddressFormatterTest {

	@Test
	public void addressIsShownAsColonSeparatedHexPairsAndReadBack() throws Exception {
		MacAddressFormatter formatter = new MacAddressFormatter("HH:HH:HH:HH:HH:HH");
		MacAddress address = MacAddress.parse("b4:0c:25:5e:a4:6a");

		String text = formatter.valueToString(address);
		assertEquals("b40c255ea46a", text.replace(":", "").toLowerCase());
		assertEquals(6, text.split(":").length);
		assertEquals(address, formatter.stringToValue(text));
	}
}
