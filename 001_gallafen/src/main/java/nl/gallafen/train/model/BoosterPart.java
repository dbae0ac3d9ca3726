package nl.gallafen.train.model;

/**
 * A booster of the layout: a named item that the booster editors list, select and edit.
 */
public interface BoosterPart extends Item2 {

	void setLabel(String label);

	BoosterType getSource();

	void setSource(BoosterType source);

	Owner getOwner();

	void setOwner(Owner owner);
}
