/*
 * Builds the text sent with the Speedbox "Text" command. It puts the speed, padded to two digits,
 * before "->" and the vehicle name. Listed accented letters and mu are replaced by ASCII letters
 * or letter pairs, and any other character is kept unchanged.
 */
package nl.gallafen.train.speedbox;

import nl.gallafen.util.Messages;

/**
 * Encapsulates the messages intricacies for the command "Text [Message]"
 */
public class MeasurementFormatter 
{
	/**
	 * Computed once at class load: "German" when the website message contains "/de", else
	 * "English".
	 */
	public final static String language = 
			Messages.getMessage("application.website").contains("/de") ? "German" : "English";
	
	public static String formatMeasurement(final int speed, final String vehicle) 
	{
		final int l = vehicle.length();
		var text = new StringBuilder();
		// Speed first, padded to two digits, then the vehicle name
		text.append(speed < 10 ? "0" : "").append(speed).append("->");
		var c = '\0';
		for(var i=0;i<l;i++) {
			c = vehicle.charAt(i);
			// ASCII characters pass through; for example, "Köf" becomes "Koef".
			if(c < 0x80)
				text.append(c);
			else {
				switch(c) {
					case 'ë':
						text.append('e');
						break;
					case 'ï':
						text.append('i');
						break;
					case 'ç':
						text.append('c');
						break;
					case 'Ç':
						text.append('C');
						break;
					case 'ñ':
						text.append('n');
						break;
					case 'Ñ':
						text.append('N');
						break;
					case 'ä':
					case 'æ':
						text.append("ae");
						break;
					case 'Ä':
						text.append("Ae");
						break;
					case 'Æ':
						text.append("AE");
						break;
					case 'ö':
						text.append("oe");
						break;
					case 'Ö':
						text.append("Oe");
						break;
					case 'ü':
						text.append("ue");
						break;
					case 'Ü':
						text.append("Ue");
						break;
					case 'ß':
						text.append("ss");
						break;
					case '\u03bc':
						text.append('u');
						break;
					default:
						text.append(c);
						break;
				}
			}
		}
		return text.toString();
	}

	private MeasurementFormatter() {}
}
