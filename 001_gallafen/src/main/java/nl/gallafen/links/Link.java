package nl.gallafen.links;

/**
 * A found network link, named by the host it leads to.
 */
public interface Link {

	/**
	 * @return the host name or address text of the link
	 */
	String getHost();
}
