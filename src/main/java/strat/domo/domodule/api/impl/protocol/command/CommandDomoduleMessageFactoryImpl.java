/*
 * Turns a raw DomoduleMessage into a CommandDomoduleMessage by reading its payload in order. Byte
 * 0 picks a command set from the injected definitions, byte 1 picks a command within that set, and
 * byte 2 is an unsigned transaction id. The remaining bytes are parameter records, each an id
 * byte, an unsigned length byte and that many value bytes. Reading stops at the payload end or
 * just after the END record. Failed lookups and out-of-bounds reads throw
 * ProtocolParsingException, and a CorruptedDataException raised during parsing is logged and
 * rethrown wrapped in one.
 */
package strat.domo.domodule.api.impl.protocol.command;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strat.domo.domodule.api.exception.CorruptedDataException;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolParsingException;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessageFactory;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public class CommandDomoduleMessageFactoryImpl implements CommandDomoduleMessageFactory {

	private final Logger logger = LoggerFactory.getLogger(CommandDomoduleMessageFactoryImpl.class);
	/**
	 * Scanned in iteration order by getCommandSetFromId, so if two sets share an id, whichever the
	 * set yields first is used.
	 */
	private Collection<CommandSetDefinition<?, ?>> commandSetDefinitions;
	
	@Inject
	public CommandDomoduleMessageFactoryImpl(Set<CommandSetDefinition<?, ?>> commandSetDefinitions) {
		this.commandSetDefinitions = commandSetDefinitions;
	}
	
	@Override
	public CommandDomoduleMessage getCommandDomoduleMessage(DomoduleMessage baseMessage)
			throws ProtocolParsingException {
		CommandDomoduleMessage result = null;
		try {
			result = new CommandDomoduleMessage(baseMessage);
			byte[] payload = baseMessage.getPayload();
			
			// The three bytes are set id, command id and transaction id. Parameters are optional,
			// so a payload of exactly 3 bytes yields a message with an empty parameter list.
			if (payload == null || payload.length < 3) {
				throw new ProtocolParsingException(
						"Failed to parse the DomoduleMessage as a DomoduleCommandMessage. The payload is not long enough (3 bytes minimum): " +
						(payload == null ? 0 : payload.length) + " bytes.");
			}
			
			int payloadIndex = 0;
			// The set id is compared as a signed byte on both sides, so ids written as casts like
			// (byte) 0xAA still match.
			CommandSetDefinition<?, ?> commandSet = getCommandSetFromId(payload[payloadIndex]);
			if (commandSet == null) {
				throw new ProtocolParsingException("Failed ot find the commandSet with id " + payload[payloadIndex]);
			}
			result.setCommandSet(commandSet);
			payloadIndex++;
			
			CommandDefinition command = commandSet.getCommandDefinitionFromId(payload[payloadIndex]);
			if (command == null) {
				throw new ProtocolParsingException(
						"Failed ot find the command with id " + payload[payloadIndex] +
						" in the commandSet " + commandSet.getName());
			}
			result.setCommand(command);
			payloadIndex++;
			
			// Masking with 0xFF keeps ids from 0x80 upward positive, e.g. byte 0xF0 becomes 240
			// instead of -16.
			result.setTransactionId(payload[payloadIndex] & 0xFF);
			payloadIndex++;
			
			boolean endParameterRead = false;
			while (payloadIndex < payload.length && !endParameterRead) {
				byte parameterId = payload[payloadIndex];
				payloadIndex++;
				// Parameter ids are resolved against the whole command set, not against the
				// parameters declared for the chosen command.
				CommandParameterDefinition parameterDefinition = commandSet.getParameterDefinitionFromId(parameterId);
				if (parameterDefinition == null) {
					throw new ProtocolParsingException(
							"Failed to find the parameter with id " + parameterId +
							" in the commandSet " + commandSet.getName());
				}
				// END is only flagged here; its length and value are still read and it is added to
				// the parameters before the loop exits, and any bytes after it are ignored.
				endParameterRead = 
						parameterDefinition.getParameterId() == ManagementCommandParameterDefinition.END.getParameterId();
				
				// An id byte in the last payload position has no length byte after it.
				if (payloadIndex >= payload.length) {
					throw new ProtocolParsingException(
							"Failed to parse the CommandDomoduleMessage. Cannot read the value length of parameter " + 
							parameterDefinition.getName());
				}
				// Unsigned, so a length is 0 to 255.
				int valueLength = payload[payloadIndex] & 0xFF;
				payloadIndex++;
				
				// Example: with 10 payload bytes and the index at 6, a length of 5 needs bytes up
				// to 11 and throws, while a length of 4 ends exactly at 10 and passes.
				if (payloadIndex + valueLength > payload.length) {
					throw new ProtocolParsingException(
							"Failed to parse the CommandDomoduleMessage. Cannot read the value of parameter " + 
							parameterDefinition.getName() + ". Length is over the paylod limit.");
				}
				// A zero-length value is stored as null, not as an empty array.
				byte[] value = null;
				if (valueLength > 0) {
					value = ArrayUtils.subarray(payload, payloadIndex, payloadIndex+valueLength);
					payloadIndex += valueLength;
				}
				// Parameters are appended in payload order.
				result.getParameters().add(new CommandParameter(parameterDefinition, value));
			}
		} catch (CorruptedDataException e) {
			logger.error("Failed to parse the DomoduleMessage: {}.", baseMessage, e);
			throw new ProtocolParsingException("Failed to parse the DomoduleMessage.", e);
		}
		
		return result;
	}
	
	/**
	 * Returns the first definition whose id equals the byte, or null when none does; the caller
	 * turns null into a parsing error.
	 */
	private CommandSetDefinition<?, ?> getCommandSetFromId(byte commandSetId) {
		CommandSetDefinition<?, ?> result = null;
		for (CommandSetDefinition<?, ?> commandSetDefinition : commandSetDefinitions) {
			if (commandSetId == commandSetDefinition.getCommandSetId()) {
				result = commandSetDefinition;
				break;
			}
		}
		return result;
	}

}
