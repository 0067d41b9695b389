/*
 * Event carrying a parsed CommandDomoduleMessage and the BearerManager taken from the raw
 * received-message event it was parsed from. Both fields are set only in the constructor and read
 * through getters.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.bearer.BearerManager;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;

public class CommandDomoduleMessageReceivedEvent
{
	private CommandDomoduleMessage domoduleMessage;
	private BearerManager bearerManager;

	public CommandDomoduleMessageReceivedEvent(
			CommandDomoduleMessage domoduleMessage, BearerManager bearerManager)
	{
		super();
		this.domoduleMessage = domoduleMessage;
		this.bearerManager = bearerManager;
	}

	public CommandDomoduleMessage getDomoduleMessage()
	{
		return domoduleMessage;
	}

	public BearerManager getBearerManager()
	{
		return bearerManager;
	}

}
