package nl.gallafen.train.control.virtual;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.NodeHandler;
import nl.gallafen.util.Property;

/**
 * A node that the program keeps for a connection; its settings are read from and written back to
 * the settings of the connection.
 */
public abstract class VirtualNode
{
	private final ConnectionSettings settings;

	protected VirtualNode(ConnectionSettings settings)
	{
		this.settings=settings;
	}

	public final ConnectionSettings getSettings()
	{
		return settings;
	}

	/**
	 * Whether the node uses the new functions setting of its connection.
	 */
	public boolean isExtended()
	{
		Property p=findSetting(SettingKey.NEW_FUNCTIONS);

		return p!=null&&p.getBoolean();
	}

	protected final int getInt(SettingKey key,int defaultValue)
	{
		Property p=findSetting(key);

		return p!=null ? p.getInteger() : defaultValue;
	}

	protected final void setInt(SettingKey key,int value,int defaultValue)
	{
		Specifics current=settings.getSpecifics();
		Specifics updated=current.withInteger(key.getCode(),value,defaultValue);

		if (!current.sameItems(updated))
		{
			settings.releaseSettings(updated);
		}
	}

	private Property findSetting(SettingKey key)
	{
		return settings!=null ? settings.getSpecifics().getProperty(key.getCode()) : null;
	}

	public abstract NodeHandler createHandler(Connection connection);
}
