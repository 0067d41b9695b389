/*
 * Event holding a single DomoduleMessage, set once in the constructor and read through its getter.
 * It has no other state.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.message.DomoduleMessage;

public class DomoduleMessageSentEvent
{
	private DomoduleMessage domoduleMessage;

	public DomoduleMessageSentEvent(DomoduleMessage domoduleMessage)
	{
		super();
		this.domoduleMessage = domoduleMessage;
	}

	public DomoduleMessage getDomoduleMessage()
	{
		return domoduleMessage;
	}

}
