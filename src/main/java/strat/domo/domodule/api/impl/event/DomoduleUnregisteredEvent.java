/*
 * Event posted by DomoduleManagerImpl after it removes a Domodule, carrying the removed instance.
 * It is never posted when nothing was removed.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.domodule.Domodule;

public class DomoduleUnregisteredEvent
{
	private Domodule domodule;

	public DomoduleUnregisteredEvent(Domodule domodule)
	{
		super();
		this.domodule = domodule;
	}

	public Domodule getDomodule()
	{
		return domodule;
	}

}
