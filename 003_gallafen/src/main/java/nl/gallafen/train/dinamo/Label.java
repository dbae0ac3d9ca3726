package nl.gallafen.train.dinamo;

import nl.gallafen.app.Version;

/**
 * Immutable value. equals compares type, index, version and name, while hashCode uses only type
 * and index; equal labels therefore always share a hash.
 */
final public class Label
{

	private final Model type;
	private final Version version;
	private final int index;
	private final String name;

	public Label(Model type, Version version, int index, String name)
	{
		this.type = type;
		this.version = version;
		this.index = index;
		this.name = name;
	}

	public Model getType()
	{
		return type;
	}

	public Version getVersion()
	{
		return version;
	}

	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Name and version are left out, so relabelling keeps the hash stable.
		result = prime * result + type.hashCode();
		result = prime * result + index;
		return result;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if (other == null)
		{
			return false;
		}
		if (getClass() != other.getClass())
		{
			return false;
		}
		return matches((Label) other);
	}

	/**
	 * Compares all fields, including {@link #name}.
	 */
	public boolean matches(Label other)
	{
		// Version is compared with sameAs rather than by reference. Throws
		// NullPointerException if the other label, this version or this name is null.
		return type == other.type && index == other.index
				&& version.sameAs(other.version)
				&& name.equals(other.name);
	}

	@Override
	public String toString()
	{
		return type + " (" + index + ") '" + name + "', " + version;
	}

	/**
	 * Return a label with new name, or this label if the name is unchanged.
	 */
	public Label withName(String newName)
	{
		if (name.equals(newName))
		{
			return this;
		}
		return new Label(type, version, index, newName);
	}

}
