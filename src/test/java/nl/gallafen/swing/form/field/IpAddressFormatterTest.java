package nl.gallafen.swing.form.field;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.communication.iface.IpAddress;

/**
 * The network interface settings edit the host's IP address in a masked field: the formatter
 * writes the address into the field and reads the committed text back.
 */
public class IpAddressFormatterTest {

	@Test
	public void addressIsShownInDottedDecimalAndReadBack() throws Exception {
		IpAddressFormatter formatter = new IpAddressFormatter("###.###.###.###");
		IpAddress address = IpAddress.ofOctets(192, 168, 1, 11);

		String text = formatter.valueToString(address);
		assertEquals("192.168.1.11", text);
		assertEquals(address, formatter.stringToValue(text));
	}

	@Test
	public void emptyTextAndNoValue() throws Exception {
		IpAddressFormatter formatter = new IpAddressFormatter("###.###.###.###");

		// an empty field stands for any address, and no value for an empty field
		assertEquals(IpAddress.ANY, formatter.stringToValue(""));
		assertEquals("", formatter.valueToString(null));
	}
}
