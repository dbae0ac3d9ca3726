/*
 * Static helpers that format numbered labels, plus a language index chosen once from the
 * configured website message.
 */
package nl.gallafen.train.micon;

import nl.gallafen.util.Messages;

public class Labels
{
	private static final String HASH_FORMAT = "#%02d %s";
	private static final String ARROW_FORMAT = "\u2192%02d\u2190 %s";
	private static final int LOWER_INDEX = 0;
	private static final int UPPER_INDEX = 1;

	/**
	 * 0 when the website text contains /de, otherwise 1.
	 */
	public static final int LANGUAGE_INDEX = Messages.getMessage( "application.website" ).contains( "/de" ) ? LOWER_INDEX : UPPER_INDEX;

	public static String formatLabel( int number, String name )
	{
		// E.g. 5 and Hall give #05 Hall; an empty name is replaced by fixed text.
		return String.format( HASH_FORMAT, number, name.isEmpty()  ? "iTrain rules" : name );
	}
	public static String formatArrowLabel( int number, String name )
	{
		return String.format( ARROW_FORMAT, number, name );
	}
	
	private Labels() {}
}
