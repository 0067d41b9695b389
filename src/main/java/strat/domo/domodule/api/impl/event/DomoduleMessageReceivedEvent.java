/*
 * Event carrying a raw DomoduleMessage with the BearerManager it came from.
 * CommandProtocolMessageFactory parses command-protocol messages from it and passes the
 * BearerManager unchanged into a CommandDomoduleMessageReceivedEvent.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.bearer.BearerManager;
import strat.domo.domodule.api.message.DomoduleMessage;

public class DomoduleMessageReceivedEvent
{
	private DomoduleMessage domoduleMessage;
	private BearerManager bearerManager;

	public DomoduleMessageReceivedEvent(DomoduleMessage domoduleMessage,
			BearerManager bearerManager)
	{
		super();
		this.domoduleMessage = domoduleMessage;
		this.bearerManager = bearerManager;
	}

	public DomoduleMessage getDomoduleMessage()
	{
		return domoduleMessage;
	}

	public BearerManager getBearerManager()
	{
		return bearerManager;
	}

}
