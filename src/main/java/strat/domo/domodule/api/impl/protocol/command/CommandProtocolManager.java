/*
 * Connects the event bus to the command parser. At construction it subscribes itself, and from
 * then on each DomoduleMessageReceivedEvent whose protocol id equals the command protocol's id is
 * parsed through the factory. The result is reposted as a CommandDomoduleMessageReceivedEvent
 * carrying the same bearer manager, and other protocols are ignored.
 */
package strat.domo.domodule.api.impl.protocol.command;

import javax.inject.Inject;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

import strat.domo.domodule.api.impl.event.CommandDomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleMessageReceivedEvent;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolDefinition;
import strat.domo.domodule.api.protocol.ProtocolManager;
import strat.domo.domodule.api.protocol.ProtocolParsingException;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessageFactory;
import strat.domo.domodule.api.protocol.command.definition.CommandProtocolDefinition;

public class CommandProtocolManager implements ProtocolManager<CommandDomoduleMessage> {

	private MBassador<Object> eventBus;
	private CommandDomoduleMessageFactory messageFactory;
	
	@Inject
	public CommandProtocolManager(
			MBassador<Object> eventBus,
			CommandDomoduleMessageFactory messageFactory) {
		this.eventBus = eventBus;
		this.messageFactory = messageFactory;
		// Subscribing here registers the @Handler method, so incoming messages reach it without
		// any further setup.
		eventBus.subscribe(this);
	}
	
	@Handler
	protected void onMessageReceived(DomoduleMessageReceivedEvent event) throws ProtocolParsingException {
		if (event.getDomoduleMessage().getProtocolId() == getSupportedProtocol().getProtocolId()) {
			// A parsing failure throws here, so nothing is posted for a malformed message.
			CommandDomoduleMessage newMessage = parseMessage(event.getDomoduleMessage());
			// now() dispatches synchronously, so command-event handlers run on this thread before
			// this handler returns.
			eventBus.post(new CommandDomoduleMessageReceivedEvent(newMessage, event.getBearerManager())).now();
		}
	}

	@Override
	public ProtocolDefinition getSupportedProtocol() {
		return CommandProtocolDefinition.COMMAND_PROTOCOL;
	}

	@Override
	public CommandDomoduleMessage parseMessage(DomoduleMessage message) throws ProtocolParsingException {
		return messageFactory.getCommandDomoduleMessage(message);
	}

}
