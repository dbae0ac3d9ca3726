package nl.gallafen.train.control.ecos;

import nl.gallafen.train.codec.EcosSyncConnection;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * Network connection to an ECoS, which runs an ECoS session on the station's socket.
 */
public class EcosController extends SocketConnection {
	/** The ECoS network port. */
	public static final int PORT = 15471;

	/**
	 * The synchronization settings, handed to each new session: a change takes effect at the next
	 * connect.
	 */
	private volatile boolean resetLocomotives;
	private volatile boolean resetAccessories;
	private volatile boolean switchAccessoriesOnAddress;

	public EcosController(ControlHandler handler) {
		super(handler, PORT);
	}

	public InterfaceType getInterfaceType() {
		return InterfaceType.ECOS;
	}

	/** Whether locomotives unknown to the layout are removed from the station. */
	public boolean isResetLocomotives() {
		return resetLocomotives;
	}

	public void setResetLocomotives(boolean value) {
		this.resetLocomotives = value;
	}

	/** Whether accessories unknown to the layout are removed from the station. */
	public boolean isResetAccessories() {
		return resetAccessories;
	}

	public void setResetAccessories(boolean value) {
		this.resetAccessories = value;
	}

	/** Whether accessories are followed by their switch events instead of being synchronized. */
	public boolean isSwitchAccessoriesOnAddress() {
		return switchAccessoriesOnAddress;
	}

	public void setSwitchAccessoriesOnAddress(boolean value) {
		this.switchAccessoriesOnAddress = value;
	}

	@Override
	protected Request createSession(Connection socket) {
		// The session's constructor is protected, so an empty subclass of it is created.
		return new EcosSyncConnection(getLayout(), getContext(), socket,
				isResetLocomotives(), isResetAccessories(), isSwitchAccessoriesOnAddress()) {
		};
	}
}
