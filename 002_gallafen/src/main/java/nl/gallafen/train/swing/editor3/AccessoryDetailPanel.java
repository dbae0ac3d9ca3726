package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.AccessoryStateSet;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.Messages;

/**
 * Editor for aspect accessories with every accessory state offered, plus an options tab.
 */
public final class AccessoryDetailPanel extends AbstractAccessoryPanel {

	public AccessoryDetailPanel(MainFrame station, Accessory entry)
	{
		super(station, entry, AccessoryStateSet.ALL);

		// The UI is built only after the super constructor has stored the station and entry.
		this.buildUi();
	}

	public ElementType getElementType()
	{
		return ElementType.ASPECT;
	}

	@Override
	protected void buildUi()
	{
		super.buildUi();
		final FormBuilder builder = FormBuilder.create(null);

		builder.initialize();
		this.layoutForm(builder);
		// The options tab goes in at index 1, right after the first tab that the base class
		// created.
		this.tabbedPane.insertTab(Messages.get("accessory.options"), null, builder.getPanel(), null, 1);

		// Listeners are added last so that filling in the fields does not fire change events.
		this.addListeners();
	}

	@Override
	protected void buildLayout(FormBuilder builder)
	{
		// The options come first on their own line, before the base fields.
		this.addOptions(builder);
		builder.endLine();
		super.buildLayout(builder);
	}

	public AccessoryStateSet getStateSet()
	{
		return AccessoryStateSet.ALL;
	}

	@Override
	public RouteCategory getRouteInfo()
	{
		return this.getStateSet();
	}

	/**
	 * With a null aspect a new one is created through the store's factory; otherwise the given one
	 * is updated in place. Either way it is then registered.
	 */
	public AspectElement saveAccessory(AspectElement aspect)
	{
		final String name = this.getNameText();
		final String description = this.getDescription();
		final Block block = (Block) this.getStateModel();
		if (aspect == null)
		{
			aspect = this.getContext().getAccessoryFactory2().create(name, description, block);
		}
		else
		{
			aspect.setName(name);
			aspect.setDescription(description);
			// The block is compared by identity; the aspect is attached only when the block
			// changed and accepts it.
			if (aspect.getBlock() != block)
			{
				aspect.setBlock(block);
				if (aspect.isAvailableFor(block))
					aspect.attachTo(block);
			}
		}
		this.storeRoutable(aspect);
		return aspect;
	}

	public Object getType()
	{
		return this.getElementType();
	}

	@Override
	public ResourceItem saveItem(ResourceItem item)
	{
		return this.saveAccessory((AspectElement) item);
	}

	@Override
	public Object saveItem(Object item)
	{
		return this.saveAccessory((AspectElement) item);
	}
}
