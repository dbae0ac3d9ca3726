package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.TransferTableConfig;
import nl.gallafen.train.model.TransferTableState;
import nl.gallafen.train.swing.icon.item.ItemIcon;

/**
 * Icon of a transfer table accessory, configured from the positions of the table and the one it
 * stands at. It is drawn as an empty framed cell.
 */
public final class TransferBridgeIcon extends SizedIcon implements ItemIcon {
	private TransferTableConfig config;
	
	private TransferTableState state;
	
	public TransferBridgeIcon() {
		this(1.0);
	}
	
	public TransferBridgeIcon(double size) {
		super(size);
		this.config = TransferTableConfig.EMPTY;
		this.state = TransferTableState.NONE;
	}
	
	public TransferTableConfig getConfig() {
		return config;
	}
	
	/**
	 * Sets the positions of the transfer table the icon shows.
	 */
	public void setConfig(TransferTableConfig config) {
		this.config = config;
	}
	
	public TransferTableState getState() {
		return state;
	}
	
	/**
	 * Sets the position the transfer table the icon shows stands at.
	 */
	public void setState(TransferTableState state) {
		this.state = state;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawBlank(canvas.area(1),-1);
		canvas.end();
	}
}
