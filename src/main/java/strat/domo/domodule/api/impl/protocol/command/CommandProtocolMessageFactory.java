/*
 * Parses raw DomoduleMessages of the command protocol into CommandDomoduleMessages and republishes
 * them on the MBassador bus. The handler filters DomoduleMessageReceivedEvents by protocol id,
 * parses the payload and posts a CommandDomoduleMessageReceivedEvent carrying the same
 * BearerManager, which the discovery and domodule managers consume. The payload is a command set
 * id byte, a command id byte and an unsigned transaction id byte. After that come repeated groups
 * of parameter id, unsigned length byte and value bytes, read until the END parameter or the end
 * of the payload. Command sets and parameters are resolved through the injected definitions.
 */
package strat.domo.domodule.api.impl.protocol.command;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strat.domo.domodule.api.exception.CorruptedDataException;
import strat.domo.domodule.api.impl.event.CommandDomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolDefinition;
import strat.domo.domodule.api.protocol.ProtocolMessageFactory;
import strat.domo.domodule.api.protocol.ProtocolMessageParsingException;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandProtocolDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

@Singleton
public class CommandProtocolMessageFactory
		implements ProtocolMessageFactory<CommandDomoduleMessage>
{
	private static Logger logger = LoggerFactory
			.getLogger(CommandProtocolMessageFactory.class);

	private MBassador<Object> eventBus;
	/**
	 * These are searched linearly by id, and the first definition with a matching id in iteration
	 * order is used.
	 */
	private Collection<CommandSetDefinition<?, ?>> commandSetDefinitions;

	@Inject
	public CommandProtocolMessageFactory(MBassador<Object> eventBus,
			Set<CommandSetDefinition<?, ?>> commandSetDefinitions)
	{
		super();
		this.eventBus = eventBus;
		this.commandSetDefinitions = commandSetDefinitions;

		this.eventBus.subscribe(this);
	}

	@Handler
	protected void onMessageReceived(DomoduleMessageReceivedEvent event)
			throws ProtocolMessageParsingException
	{
		// Because the protocol is checked here, parseMessage never returns null on this path. A
		// parse failure throws out of the handler, and no command event is posted.
		if (event.getDomoduleMessage()
				.getProtocolId() == this.getSupportedProtocol().getProtocolId())
		{
			CommandDomoduleMessage newMessage = parseMessage(
					event.getDomoduleMessage());
			logger.debug("New CommandDomoduleMessage received: {}", newMessage);

			eventBus.post(new CommandDomoduleMessageReceivedEvent(newMessage,
					event.getBearerManager())).now();
		}
	}

	@Override
	public ProtocolDefinition getSupportedProtocol()
	{
		return CommandProtocolDefinition.COMMAND_PROTOCOL;
	}

	@Override
	public CommandDomoduleMessage parseMessage(DomoduleMessage message)
			throws ProtocolMessageParsingException
	{
		return getCommandDomoduleMessage(message);
	}

	protected CommandDomoduleMessage getCommandDomoduleMessage(
			DomoduleMessage baseMessage) throws ProtocolMessageParsingException
	{
		CommandDomoduleMessage result = null;

		// A message of any other protocol yields null instead of an exception.
		if (baseMessage.getProtocolId() == getSupportedProtocol()
				.getProtocolId())
		{
			try
			{
				result = new CommandDomoduleMessage(baseMessage);

				byte[] payload = baseMessage.getPayload();
				// The first three bytes are the fixed header (command set, command, transaction
				// id). A message with exactly three bytes has no parameters, and shorter or null
				// payloads are rejected.
				if (payload != null && payload.length >= 3)
				{
					int payloadIndex = 0;

					// Parse command
					CommandSetDefinition<?, ?> commandSet = getCommandSetFromId(
							payload[payloadIndex]);
					if (commandSet != null)
					{
						result.setCommandSet(commandSet);

						payloadIndex++;
						CommandDefinition command = commandSet
								.getCommandDefinitionFromId(
										payload[payloadIndex]);
						if (command != null)
						{
							result.setCommand(command);

							payloadIndex++;
							// Masking with 0xFF reads the byte as unsigned, so a stored -1 becomes
							// transaction id 255.
							result.setTransactionId(payload[payloadIndex] & 0xFF);

							payloadIndex++;

							boolean endParameterRead = false;
							while (payloadIndex < payload.length
									&& endParameterRead == false)
							{
								byte parameterId = payload[payloadIndex];
								payloadIndex++;

								CommandParameterDefinition parameterDefinition = commandSet
										.getParameterDefinitionFromId(
												parameterId);
								if (parameterDefinition == null)
								{
									throw new ProtocolMessageParsingException(
											"Failed to find the parameter with id "
													+ parameterId
													+ " in the commandSet "
													+ commandSet.getName());
								}

								// The END id comes from the management definitions whatever the
								// command set, so any parameter with that id ends the list. END
								// still has its length and value read and is added to the
								// parameters. Any bytes after it are ignored.
								endParameterRead = (parameterDefinition
										.getParameterId() == ManagementCommandParameterDefinition.END
												.getParameterId());

								// Every parameter, END included, needs a length byte, so a payload
								// that ends right after a parameter id is rejected.
								if (payloadIndex < payload.length)
								{
									int valueLength = (payload[payloadIndex]
											& 0xFF);
									payloadIndex++;

									// Example: with a payload length of 9 and a length byte of 2,
									// the index is 5 after reading the length byte; 5+2=7 <= 9, so
									// bytes 5 and 6 become the value and the index moves to 7. A
									// length byte of 5 would give 10 and throw.
									if (payloadIndex
											+ valueLength <= payload.length)
									{
										byte[] value = null;
										// A zero length stores a null value rather than an empty
										// array.
										if (valueLength > 0)
										{
											value = ArrayUtils.subarray(
													payload, payloadIndex,
													payloadIndex + valueLength);
											payloadIndex += valueLength;
										}

										result.getParameters()
												.add(new CommandParameter(
														parameterDefinition,
														value));
									} else
									{
										throw new ProtocolMessageParsingException(
												"Failed to parse the CommandDomoduleMessage. Cannot read the value of parameter "
														+ parameterDefinition
																.getName()
														+ ". Length is over the paylod limit.");
									}
								} else
								{
									throw new ProtocolMessageParsingException(
											"Failed to parse the CommandDomoduleMessage. Cannot read the value length of parameter "
													+ parameterDefinition
															.getName());
								}
							}
						} else
						{
							throw new ProtocolMessageParsingException(
									"Failed ot find the command with id "
											+ payload[payloadIndex]
											+ " in the commandSet "
											+ commandSet.getName());
						}
					} else
					{
						throw new ProtocolMessageParsingException(
								"Failed ot find the commandSet with id "
										+ payload[payloadIndex]);
					}
				} else
				{
					throw new ProtocolMessageParsingException(
							"Failed to parse the DomoduleMessage as a DomoduleCommandMessage. The payload is not long enough (3 bytes minimum): "
									+ ((payload == null) ? 0 : payload.length)
									+ " bytes.");
				}
			} catch (CorruptedDataException e)
			{
				logger.error("Failed to parse the DomoduleMessage: {}.",
						baseMessage, e);
				// A CorruptedDataException raised inside the try block is logged and rewrapped, so
				// callers only ever see ProtocolMessageParsingException.
				throw new ProtocolMessageParsingException(
						"Failed to parse the DomoduleMessage.", e);
			}
		}

		return result;
	}

	private CommandSetDefinition<?, ?> getCommandSetFromId(byte commandSetId)
	{
		CommandSetDefinition<?, ?> result = null;
		for (CommandSetDefinition<?, ?> commandSetDefinition : commandSetDefinitions)
		{
			if (commandSetId == commandSetDefinition.getCommandSetId())
			{
				result = commandSetDefinition;
				break;
			}
		}
		return result;
	}

}
