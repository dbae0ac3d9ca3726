/*
 * Outcome of DecoderInfoMappings.updateMapping, and the checks compare by identity.
 */
package nl.gallafen.train.control;

public enum UpdateResult
{
	INIT, VALID, CHANGED, REMOVED;

	public boolean isValid()
	{
		return (this==VALID);
	}
	public boolean isInit()
	{
		return (this==INIT);
	}
}
