package nl.gallafen.train.codec;

/**
 * A slot of 8 or 16 ports of a feedback module of the layout, as an ECoS feedback object
 * reports it.
 */
final class FeedbackModule {
	private final int moduleNr;
	private final int portOffset;
	private final int portCount;

	/**
	 * @param moduleNr the layout's feedback module number
	 * @param portOffset the first port of the module this slot covers, 0 or 8
	 * @param portCount the number of ports, 8 or 16
	 */
	FeedbackModule(int moduleNr, int portOffset, int portCount) {
		this.moduleNr = moduleNr;
		this.portOffset = portOffset;
		this.portCount = portCount;
	}

	public int getModuleNr() {
		return moduleNr;
	}

	public int getPortOffset() {
		return portOffset;
	}

	public int getPortCount() {
		return portCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FeedbackModule) {
			FeedbackModule that = (FeedbackModule) obj;
			return moduleNr == that.moduleNr && portOffset == that.portOffset && portCount == that.portCount;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (moduleNr * 31 + portOffset) * 31 + portCount;
	}

	@Override
	public String toString() {
		return "module " + moduleNr + " ports " + (portOffset + 1) + ".." + (portOffset + portCount);
	}
}
