/*
 * Grid item written under platform-item, adding nothing else to GridItem.
 */
package nl.gallafen.train.item;

public final class PlatformItem extends GridItem {


	public PlatformItem(int x, int y, int gridWidth, int gridHeight) {
		super(x, y, gridWidth, gridHeight);
	}

	@Override
	public String getTagName() {
		return "platform-item";
	}

}
