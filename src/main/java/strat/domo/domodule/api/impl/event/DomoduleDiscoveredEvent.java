/*
 * Event wrapping a Domodule that a factory built from a discovery notification. It is posted
 * before any attempt to register that domodule.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.domodule.Domodule;

public class DomoduleDiscoveredEvent
{
	private Domodule domodule;

	public DomoduleDiscoveredEvent(Domodule domodule)
	{
		super();
		this.domodule = domodule;
	}

	public Domodule getDomodule()
	{
		return domodule;
	}

}
