package nl.gallafen.train.model;

/**
 * A booster of the layout, kept in plain fields: its name, its label, its description and its
 * type.
 */
public final class BoosterPartItem extends ListenedItem implements BoosterPart {

	private String name;
	private String label;
	private String description = "";
	private BoosterType source = BoosterType.OTHER;
	private Owner owner = Owners.NONE;

	public BoosterPartItem(String name, String label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public BoosterType getSource() {
		return source;
	}

	@Override
	public void setSource(BoosterType source) {
		this.source = source;
	}

	@Override
	public Owner getOwner() {
		return owner;
	}

	@Override
	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
