/*
 * Event asking for a DomoduleMessage to be sent. DiscoveryManagerImpl posts it synchronously with
 * the broadcast discover command it builds.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.message.DomoduleMessage;

public class SendDomoduleMessageEvent
{
	private DomoduleMessage domoduleMessage;

	public SendDomoduleMessageEvent(DomoduleMessage domoduleMessage)
	{
		super();
		this.domoduleMessage = domoduleMessage;
	}

	public DomoduleMessage getDomoduleMessage()
	{
		return domoduleMessage;
	}
}
