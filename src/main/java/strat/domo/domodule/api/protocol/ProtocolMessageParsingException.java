package strat.domo.domodule.api.protocol;

/**
 * Checked exception raised when a message cannot be turned into a protocol-specific type.
 */
public class ProtocolMessageParsingException extends Exception {
	public ProtocolMessageParsingException() {
		super();
	}

	public ProtocolMessageParsingException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProtocolMessageParsingException(String message) {
		super(message);
	}

	public ProtocolMessageParsingException(Throwable cause) {
		super(cause);
	}
}
