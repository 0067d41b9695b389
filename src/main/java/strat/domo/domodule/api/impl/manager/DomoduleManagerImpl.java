/*
 * Keeps the registry of known domodules in a map keyed by DomoduleId and announces changes on the
 * shared MBassador bus. register rejects a missing or already used id, stores the domodule and
 * posts DomoduleRegisteredEvent. Both unregister overloads go through the id-based one, which
 * posts DomoduleUnregisteredEvent only when something was removed. The manager also listens for
 * CommandDomoduleMessageReceivedEvent and hands each command message to the registered domodule
 * whose id matches the message source.
 */
package strat.domo.domodule.api.impl.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.DomoduleAlreadyRegisteredException;
import strat.domo.domodule.api.exception.MissingPropertyException;
import strat.domo.domodule.api.impl.event.CommandDomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleRegisteredEvent;
import strat.domo.domodule.api.impl.event.DomoduleUnregisteredEvent;
import strat.domo.domodule.api.manager.DomoduleManager;

@Singleton
public class DomoduleManagerImpl implements DomoduleManager
{
	private final Logger logger = LoggerFactory
			.getLogger(DomoduleManagerImpl.class);

	/**
	 * A ConcurrentHashMap lets bus handlers and registration calls use the map from different
	 * threads. It also rejects null keys, which is why register checks the id before storing.
	 */
	private Map<DomoduleId, Domodule> domodulesMap = new ConcurrentHashMap<>();

	private MBassador<Object> eventBus;

	@Inject
	public DomoduleManagerImpl(MBassador<Object> eventBus)
	{
		this.eventBus = eventBus;

		this.eventBus.subscribe(this);
	}

	@Override
	public void register(Domodule domodule)
			throws MissingPropertyException, DomoduleAlreadyRegisteredException
	{
		logger.debug("Registering the Domodule {}.", domodule);

		if (domodule.getId() == null)
		{
			throw new MissingPropertyException(
					"The domoduleId is mandatory to register a domodule.");
		}

		// A duplicate id is refused rather than overwriting the stored domodule.
		if (this.domodulesMap.containsKey(domodule.getId()))
		{
			throw new DomoduleAlreadyRegisteredException("The domodule with ID "
					+ domodule.getId().toString() + " is already registered.");
		}

		this.domodulesMap.put(domodule.getId(), domodule);

		logger.info("Domodule {} registered.", domodule);

		this.eventBus.post(new DomoduleRegisteredEvent(domodule)).now();
	}

	@Override
	public Domodule unregister(Domodule domodule)
	{
		logger.debug("Unregistering the Domodule {}.", domodule);

		// Delegating to the id overload keeps the removal event in one place. The returned
		// domodule is the stored instance, which may be a different object from the argument.
		Domodule removedDomodule = this.unregister(domodule.getId());

		logger.info("Domodule {} unregistered.", removedDomodule);

		return removedDomodule;
	}

	@Override
	public Domodule unregister(DomoduleId domoduleId)
	{
		logger.debug("Unregistering the Domodule with ID {}.", domoduleId);

		Domodule removedDomodule = this.domodulesMap.remove(domoduleId);

		logger.info("Domodule {} unregistered.", removedDomodule);

		if (removedDomodule != null)
		{
			this.eventBus.post(new DomoduleUnregisteredEvent(removedDomodule))
					.now();
		}

		return removedDomodule;
	}

	@Override
	public Collection<Domodule> getRegsiteredDomodules()
	{
		List<Domodule> result = null;
		synchronized (this.domodulesMap)
		{
			// Returns a snapshot copy, so callers can iterate over it or modify it without
			// affecting the registry.
			result = new ArrayList<Domodule>(this.domodulesMap.values());
		}
		return result;
	}

	@Override
	public Domodule getDomoduleById(String domoduleId)
	{
		return this.domodulesMap.get(new DomoduleId(domoduleId));
	}

	@Override
	public Domodule getDomoduleById(DomoduleId domoduleId)
	{
		// This is routed through the String overload, which builds a new DomoduleId from
		// toString(). Lookups therefore rely on that round trip producing a key equal to the
		// stored one.
		return getDomoduleById(domoduleId.toString());
	}

	@Handler
	protected void onCommandDomoduleMessage(
			CommandDomoduleMessageReceivedEvent event)
	{
		Domodule domodule = getDomoduleById(
				event.getDomoduleMessage().getSrcDomoduleId());
		// Messages from sources that are not registered are dropped silently here.
		if (domodule != null)
		{
			domodule.onMessageReceived(event.getDomoduleMessage());
		}
	}

}
