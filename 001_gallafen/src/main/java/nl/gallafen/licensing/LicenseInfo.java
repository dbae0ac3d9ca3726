package nl.gallafen.licensing;

import java.time.LocalDate;

/**
 * The details of a license as shown to the user: who holds it, for which product and for how
 * long. It only carries what the license reader hands it; it checks nothing.
 */
public final class LicenseInfo
{
	private final String licensee;
	private final String owner;
	private final String product;
	private final LocalDate issued;
	private final LocalDate expiry;

	public LicenseInfo(String licensee, String owner, String product, LocalDate issued, LocalDate expiry)
	{
		this.licensee = licensee;
		this.owner = owner;
		this.product = product;
		this.issued = issued;
		this.expiry = expiry;
	}

	public String getLicensee()
	{
		return licensee;
	}

	public String getOwner()
	{
		return owner;
	}

	public String getProduct()
	{
		return product;
	}

	public LocalDate getIssued()
	{
		return issued;
	}

	public LocalDate getExpiry()
	{
		return expiry;
	}
}
