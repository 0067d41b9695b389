/*
 * Event holding a single Domodule, set in the constructor and read back through its only getter.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.domodule.Domodule;

public class DomoduleUpdatedEvent
{
	private Domodule domodule;

	public DomoduleUpdatedEvent(Domodule domodule)
	{
		super();
		this.domodule = domodule;
	}

	public Domodule getDomodule()
	{
		return domodule;
	}

}
