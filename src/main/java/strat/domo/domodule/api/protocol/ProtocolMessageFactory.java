package strat.domo.domodule.api.protocol;

import strat.domo.domodule.api.message.DomoduleMessage;

public interface ProtocolMessageFactory<M extends DomoduleMessage> {
	public ProtocolDefinition getSupportedProtocol();
	/**
	 * Turns a generic message into the protocol's own type, or throws when it cannot.
	 */
	public M parseMessage(DomoduleMessage message) throws ProtocolMessageParsingException;
}
