/*
 * A concrete station that turns the version data read at reset into one line of device text. Its
 * constructor always enables intelligent mode and never creates a lock device; the intelligentMode
 * argument only decides whether eight extra functions (CAP_BIT_8) are used.
 */
package nl.gallafen.train.control.intellibox;

import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.Hex;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;

public final class VersionInfoCommunicator extends AbstractStation {

	public VersionInfoCommunicator( final Layout model,
			final ConnectionListener driver, final Connection socket, final int eventTime,
			final boolean intelligentMode) {

		super( model, driver, socket, eventTime, intelligentMode ? CAP_BIT_8 : 0, true, false);
	}

	@Override
	protected void process( final List data) {

		// Entries get these labels by position; a seventh or later entry is written without a
		// label.
		final String[] labels = { "SPU", "KPU", "PPU", "LIPU", "DNG", "Serial"};

		final StringBuilder sb = new StringBuilder();
		int idx = 0;
		for (Iterator it = data.iterator(); it.hasNext();) {

			final byte[] bytes = (byte[]) it.next();
			final int len = bytes.length;

			if (idx > 0) {

				sb.append( ", ");
			}

			if (idx < labels.length) {

				sb.append( labels[idx]);
				sb.append( '=');
			}

			// A single byte is written with the "." separator, two bytes with the second byte
			// first, and any other length as a full hex range in array order.
			switch (len) {

			case 1:
				Hex.appendHexByteWith( sb, bytes[0], ".");
				break;

			case 2:
				Hex.appendHexByteWith( sb, bytes[1], ".");
				Hex.appendHexByte( sb, bytes[0]);
				break;

			default:
				Hex.appendHexRange( sb, bytes, 0, len);
				break;
			}

			idx++;
		}

		// The joined text for all entries is published once, after the loop.
		publishDeviceText( sb.toString());
	}
}
