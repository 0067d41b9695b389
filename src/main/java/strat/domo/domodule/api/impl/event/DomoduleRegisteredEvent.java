/*
 * Event posted synchronously by DomoduleManagerImpl after a Domodule has been stored in its
 * registry map.
 */
package strat.domo.domodule.api.impl.event;

import strat.domo.domodule.api.domodule.Domodule;

public class DomoduleRegisteredEvent
{
	private Domodule domodule;

	public DomoduleRegisteredEvent(Domodule domodule)
	{
		super();
		this.domodule = domodule;
	}

	public Domodule getDomodule()
	{
		return domodule;
	}

}
