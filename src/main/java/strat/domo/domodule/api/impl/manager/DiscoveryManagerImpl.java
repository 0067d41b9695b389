/*
 * Runs domodule discovery over the shared MBassador bus. discoverDomodules posts a broadcast
 * DISCOVER command inside a SendDomoduleMessageEvent, and the handler turns each incoming
 * DISCOVERY_NOTIFICATION command into a Domodule using the injected factories. A discovered
 * domodule is always announced with a DomoduleDiscoveredEvent. It is then registered with the
 * DomoduleManager only if no domodule with its id is known yet. The instance subscribes itself in
 * the constructor, so it receives events as soon as it is built.
 */
package strat.domo.domodule.api.impl.manager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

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
import strat.domo.domodule.api.factory.DomoduleFactory;
import strat.domo.domodule.api.impl.event.CommandDomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleDiscoveredEvent;
import strat.domo.domodule.api.impl.event.SendDomoduleMessageEvent;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.manager.DiscoveryManager;
import strat.domo.domodule.api.manager.DomoduleManager;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;

@Singleton
public class DiscoveryManagerImpl implements DiscoveryManager
{
	private static final Logger LOGGER = LoggerFactory
			.getLogger(DiscoveryManagerImpl.class);

	private MBassador<Object> eventBus;

	private DomoduleManager domoduleManager;

	/**
	 * Factories are tried in the set's iteration order, and the first one that returns a non-null
	 * Domodule wins. If several factories accept the same message, that order decides which one
	 * builds it.
	 */
	private Set<DomoduleFactory> domoduleFactories;

	@Inject
	public DiscoveryManagerImpl(MBassador<Object> eventBus,
			DomoduleManager domoduleManager,
			Set<DomoduleFactory> domoduleFactories)
	{
		this.eventBus = eventBus;
		this.domoduleFactories = domoduleFactories;
		this.domoduleManager = domoduleManager;
		// Fields are assigned before subscribing, so they are already set by the time any handler
		// runs.
		this.eventBus.subscribe(this);
	}

	@Override
	public void discoverDomodules() throws IOException
	{
		CommandDomoduleMessage domoduleMessage = new CommandDomoduleMessage(
				DomoduleId.SERVER_DOMODULE_ID, DomoduleId.BROADCAST_DOMODULE_ID,
				0);
		domoduleMessage
				.setCommandSet(ManagementCommandDefinition.DISCOVER
						.getCommandSetDefinition());
		domoduleMessage.setCommand(ManagementCommandDefinition.DISCOVER);

		// now() dispatches synchronously, so every SendDomoduleMessageEvent handler has run when
		// this method returns.
		eventBus.post(new SendDomoduleMessageEvent(domoduleMessage)).now();
	}

	@Handler
	protected void onCommandDomoduleMessage(
			CommandDomoduleMessageReceivedEvent event)
	{
		// This is an identity comparison against the constant, and any other command is ignored
		// here. DomoduleManagerImpl also receives these same events.
		if (event.getDomoduleMessage().getCommand() == ManagementCommandDefinition.DISCOVERY_NOTIFICATION)
		{
			Domodule domodule = null;
			Iterator<DomoduleFactory> iterator = this.domoduleFactories
					.iterator();
			while (iterator.hasNext() && domodule == null)
			{
				DomoduleFactory domoduleFactory = iterator.next();
				domodule = domoduleFactory.createDomodule(
						event.getDomoduleMessage(), event.getBearerManager());
			}

			if (domodule != null)
			{
				// Found a domodule
				eventBus.post(new DomoduleDiscoveredEvent(domodule)).now();

				// A repeat notification from an already registered domodule is still announced as
				// discovered but is not registered again, which avoids
				// DomoduleAlreadyRegisteredException in that case.
				if (this.domoduleManager
						.getDomoduleById(domodule.getId()) == null)
				{
					try
					{
						this.domoduleManager.register(domodule);
					} catch (MissingPropertyException
							| DomoduleAlreadyRegisteredException e)
					{
						LOGGER.error("Failed to register the domodule {}.",
								domodule, e);
					}
				}
			} else
			{
				LOGGER.info(
						"Failed to create the domodule from the DomoduleMessage {}.",
						event.getDomoduleMessage());
			}
		}
	}

}
