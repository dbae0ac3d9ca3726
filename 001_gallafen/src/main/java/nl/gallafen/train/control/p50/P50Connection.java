/*
 * Sends P50 command bytes over a connection and reads 16-bit feedback replies from modules. The
 * send methods synchronize on the instance and record the send time, which waitForDelay uses to
 * space commands apart. The read methods also hold a separate lock. Under it they clear pending
 * input, send the request and read the reply as one unit, so two reads cannot interleave their
 * replies. The nested sendCommand call takes the instance monitor as well.
 */
package nl.gallafen.train.control.p50;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.BusBase;
import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.util.Sleeper;

public final class P50Connection extends BusBase {
	private static final Logger logger=Logger.getLogger(P50Connection.class.getName());
	
	private static final int MASK_BYTE=0xff;
	private static final int MAX_MODULES=31;
	private static final int FEEDBACK_READ_FLAG=0x80;
	private static final int MODULE_READ_FLAG=0xC0;
	
	private final Object lock;
	private final int address;
	private long lastCommandTime;
	
	public P50Connection(Connection c, BusConfig m) {
		// With 0, waitForDelay returns at once, so commands are not paced.
		this(c,m,0);
	}
	
	public P50Connection(Connection c, BusConfig m, int bcastAddress) {
		super("P50",c,m,4,64);
		// This value is used only as the delay in milliseconds handed to waitForDelay before each
		// command.
		address=bcastAddress;
		lastCommandTime=System.currentTimeMillis();
		lock=new Object();
	}
	
	public synchronized void sendCommand(int ctlMask) {
		this.waitForDelay(address);
		write(ctlMask);
		lastCommandTime=System.currentTimeMillis();				
	}
	
	public synchronized void sendCommandPair(int controlMask, int variableMask) {
		this.waitForDelay(address);
		write(controlMask,variableMask);
		lastCommandTime=System.currentTimeMillis();
	}
	
	public void sendWord(int data) {
		// Low byte first, then high byte: 0x1234 is sent as 0x34 followed by 0x12.
		sendCommandPair(data & MASK_BYTE, (data>>>8) & MASK_BYTE);
	}
	
	public int readModuleFeedback(int module) {
		// Modules 1..31 are accepted, e.g. module 5 sends 5|0xC0 = 0xC5; any other number returns
		// -1 without touching the connection.
		if (module > 0 && module < MAX_MODULES+1) {
			int l = module | MODULE_READ_FLAG;
			synchronized (lock) {
				// Discarding stale input makes the two bytes read next belong to this request.
				clearInput();
				sendCommand(l);
				return readShortBigEndian();
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Requests count modules, capped at 31, in one command. The first reply waits up to 100 ms and
	 * later ones 25 ms each. A missing byte stops the loop; it is logged while CONFIG logging
	 * is on.
	 */
	public void readAllFeedback(int count, final FeedbackListener listener) {
		// Count 40 is cut to 31 and sent as 0x80|31 = 0x9F. Count 0 sends 0x80 and reads nothing.
		int mdl = Math.min(count,MAX_MODULES);
		int l = FEEDBACK_READ_FLAG | mdl;
		synchronized (lock) {
			clearInput();
			sendCommand(l);
			for (int m = 0; m < mdl; m++) {
				int recv = waitForInput(m == 0 ? 100L : 25L);
				if (recv > 0) {
					 // Module numbers reach the listener 1-based, matching the request.
					 listener.process(m+1, readShortBigEndian());
				} else {
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Cannot read feedback data for module "+(m+1));
					}
					break;
				}
			}
		}
	}
	
	private synchronized void waitForDelay(int delay) {
		if (delay<=0) return;
		// Sleeps only for what is left of the delay since the last command, e.g. delay 20 with 5
		// ms elapsed sleeps 15 ms.
		Sleeper.sleepMillis(delay-(System.currentTimeMillis()-lastCommandTime));
	}
}
