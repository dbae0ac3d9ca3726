/*
 * Builds a form with a license id field and a license key field, and enables the key field only
 * while the id, trimmed and lowercased, matches an e-mail-shaped pattern. A listener on the id
 * field triggers validate on every change. getValidId and getLicenseKey return an empty string
 * when their input is not usable.
 */
package nl.gallafen.swing.license;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.gallafen.swing.input.ExtendedTextField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.util.ByteCodecs;

public final class LicenseForm extends FormPanel {

	private static final String extraLetters = "äöü"; // -- Umlauts allowed in the domain part

	/**
	 * Builds a regex for one or more runs of the given character class joined by single dots, so
	 * leading, trailing or doubled dots fail.
	 */
	private static String dotSeparatedClass( final String part ) {

		return "[" + part + "]+(?:\\.[" + part + "]+)*";
	}

	/**
	 * The local part allows letters, digits and the quoted punctuation; the domain allows letters,
	 * digits, hyphens and the umlauts. Only lowercase letters are listed because the id is
	 * lowercased before matching.
	 */
	private static final String emailRegex = "^" + dotSeparatedClass( "a-z0-9\\Q!#$%&'*+-/=?^_`{|}~\\E" ) + "@" + dotSeparatedClass( "a-z0-9\\-" + extraLetters ) + "$";

	private static final int sizeLimit = 8;
	private static final int lengthLimit = 43;

	private final TextInputField licenseIdField = TextInputField.create( "license.id", true);

	private final ExtendedTextField licenseKeyField = new ExtendedTextField( "license.key", "" );

	private final Pattern emailPattern = Pattern.compile( emailRegex );

	public LicenseForm() {

		initialize();
	}

	private void initialize() {

		licenseIdField.addListener( ( source, oldValue, newValue ) -> {

			validate();
		});
		
		licenseKeyField.setFlags( false, false );
		licenseKeyField.setLength( 11 );
		licenseKeyField.setEditable( false );
		// The key is pasted into an area of 8 rows of 47 columns.
		licenseKeyField.setLimits( sizeLimit, 47 );
		licenseKeyField.setEnabled( false );

		final LayoutBuilder lb = LayoutBuilder.forContainer( getPanel() );

		lb.begin();
		
		lb.add( licenseIdField.getLabel() );
		lb.add( licenseIdField.getInputComponent() );
		
		lb.add( licenseKeyField.getLabel() );
		lb.add( licenseKeyField.getInputComponent() );
	}

	private String normalizedId() {
		
		return licenseIdField.getText().trim().toLowerCase();
	}

	void validate() {

		final String normalizedId = normalizedId();

		final Matcher m = emailPattern.matcher( normalizedId );
		
		// The key can only be entered once the id matches.
		licenseKeyField.setEnabled( m.matches() );
	}

	public void reset() {
		
		licenseIdField.refresh();
		licenseKeyField.refresh();
	}
	
	public String getValidId() {

		final String normalizedId = normalizedId();

		final Matcher m = emailPattern.matcher( normalizedId );
		
		if ( m.matches() ) return normalizedId;
		
		return "";
	}

	public String getLicenseKey() {

		// A disabled key field means the id does not match, so no key is reported.
		if ( !licenseKeyField.isEnabled() ) return "";
			
		final String key = licenseKeyField.getText().trim();
		
		final int keyLength = key.length(); 

		if ( keyLength <= 0 ) return "";
		
		final StringBuilder strip = new StringBuilder( keyLength );
		
		for ( int i = 0 ; i < keyLength ; ++i ) {
			
			final char c = key.charAt( i );
		
			// Every character that ByteCodecs.isBase64Char rejects is dropped, so pasted
			// separators do not reach the result.
			if ( ByteCodecs.isBase64Char( c ) ) strip.append( c );
		}
		
		return strip.toString();
	}
}
