/*
 * Stand-in for the result of a read of the station file's (the licence file's) stored data. Only
 * the result the fallback content gives is held: no data.
 */
package nl.gallafen.whitelist;

public enum ReadResult
{
	NO_DATA
}
