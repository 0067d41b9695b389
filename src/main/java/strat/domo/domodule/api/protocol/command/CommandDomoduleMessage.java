/*
 * Command-protocol message whose payload holds a command set id, a command id, a one-byte
 * transaction id and a list of parameters, each written as id, length and value and closed by an
 * END parameter. Parameters are looked up by the id of a CommandParameterDefinition, singly or all
 * matches, and returned as raw bytes, text or hex. The payload is rebuilt from these fields each
 * time the base class serializes the message, so commandSet and command must be set before
 * toByteArray is called. The copy constructor wraps a generic parsed message without decoding its
 * payload.
 */
package strat.domo.domodule.api.protocol.command;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.CorruptedDataException;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandProtocolDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public class CommandDomoduleMessage extends DomoduleMessage{
	private CommandSetDefinition<?, ?> commandSet;
	private CommandDefinition command;
	private int transactionId;
	private List<CommandParameter> parameters;

	/**
	 * The transaction id is also passed to the base constructor, and the protocol byte is fixed to
	 * the command protocol id.
	 */
	public CommandDomoduleMessage(DomoduleId srcDomoduleId, DomoduleId dstDomoduleId, int transactionId) {
		super(srcDomoduleId, dstDomoduleId, transactionId, CommandProtocolDefinition.COMMAND_PROTOCOL.getProtocolId());
		this.transactionId = transactionId;
		parameters = new ArrayList<>();
	}

	/**
	 * Only the base fields are copied; commandSet and command stay null, transactionId stays 0 and
	 * parameters is empty until a caller fills them.
	 */
	public CommandDomoduleMessage(DomoduleMessage message) throws CorruptedDataException {
		super(message);
		parameters = new ArrayList<>();
	}

	public CommandSetDefinition<?,?> getCommandSet() {
		return commandSet;
	}

	public void setCommandSet(CommandSetDefinition<?,?> commandSet) {
		this.commandSet = commandSet;
	}

	public CommandDefinition getCommand() {
		return command;
	}

	public void setCommand(CommandDefinition command) {
		this.command = command;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	public List<CommandParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<CommandParameter> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns the first parameter whose id matches, or null when none matches or the list is null
	 * or empty.
	 */
	public CommandParameter getParameter(CommandParameterDefinition parameterDefinition) { 
		CommandParameter resultParameter =null;
		if(CollectionUtils.isNotEmpty(parameters)) {
			for(CommandParameter parameter : parameters) {
				if(parameterDefinition.getParameterId() == parameter.getParameterId()) {
					resultParameter = parameter;
					break;
				}
			}
		}
		return resultParameter;
	}

	/**
	 * Collects every matching parameter in list order; the result is an empty list, never null,
	 * when nothing matches.
	 */
	public List<CommandParameter> getParameters(CommandParameterDefinition parameterDefinition){
		List<CommandParameter> resultParameters = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(parameters)) {
			for(CommandParameter parameter : parameters) {
				if(parameterDefinition.getParameterId() == parameter.getParameterId()) 
					resultParameters.add(parameter);
			}
		}
		return resultParameters;
	}

	/**
	 * Null signals that the parameter is absent; an empty array means it is present without a
	 * value.
	 */
	public byte[] getParameterValue(CommandParameterDefinition parameterDefinition){
		CommandParameter parameter = getParameter(parameterDefinition);
		return parameter != null ? parameter.getValue() : null;
	}

	public List<byte[]> getParameterValues(CommandParameterDefinition parameterDefinition){
		List<byte[]> result = new ArrayList<>();
		List<CommandParameter> parameters = getParameters(parameterDefinition);
		if(CollectionUtils.isNotEmpty(parameters)) {
			for(CommandParameter parameter : parameters)
				result.add(parameter.getValue());
		}
		return result;
	}

	/**
	 * Decodes with ISO-8859-1, one byte per character.
	 */
	public String getParameterValueAsString(CommandParameterDefinition parameterDefinition){
		return getParameterValueAsString(parameterDefinition, StandardCharsets.ISO_8859_1);
	}

	public List<String> getParameterValuesAsString(CommandParameterDefinition parameterDefinition){
		return getParameterValuesAsString(parameterDefinition, StandardCharsets.ISO_8859_1);
	}

	/**
	 * The text is trimmed by CommandParameter, so padding bytes at either end are dropped.
	 */
	public String getParameterValueAsString(CommandParameterDefinition parameterDefinition, Charset charset){
		CommandParameter parameter = getParameter(parameterDefinition);
		return parameter != null ? parameter.getValueAsString(charset) : null;
	}

	public List<String> getParameterValuesAsString(CommandParameterDefinition parameterDefinition, Charset charset){
		List<String> result = new ArrayList<>();
		List<CommandParameter> parameters = getParameters(parameterDefinition);
		if(CollectionUtils.isNotEmpty(parameters)) {
			for(CommandParameter parameter : parameters)
				result.add(parameter.getValueAsString(charset));
		}
		return result;
	}

	public String getParameterValueAsHexaString(CommandParameterDefinition parameterDefinition){
		CommandParameter parameter = getParameter(parameterDefinition);
		return parameter != null ? parameter.getValueAsHexaString() : null;
	}

	public List<String> getParameterValuesAsHexaString(CommandParameterDefinition parameterDefinition){
		List<String> result = new ArrayList<>();
		List<CommandParameter> parameters = getParameters(parameterDefinition);
		if(CollectionUtils.isNotEmpty(parameters)) {
			for(CommandParameter parameter : parameters)
				result.add(parameter.getValueAsHexaString());
		}
		return result;
	}

	/**
	 * Layout is set id, command id, transaction id, then id, length and value for each parameter,
	 * ending with END and a zero length. Two parameters of 4 and 0 bytes without END give 3 + 6 +
	 * 2 = 11 bytes, plus 2 for the added END, so 13.
	 */
	@Override
	protected void preparePayload() {
		int payloadLength = 1 + // command set id
				1 + // command id
				1; //transaction id

		boolean endParameterFound = false;

		if(CollectionUtils.isNotEmpty(parameters))
			for(CommandParameter commandParameter : parameters) {
				// id + longueur + valeur
				payloadLength += 2 + commandParameter.getLength();
				// The OR keeps the flag true once any END is seen.
				endParameterFound |= commandParameter.getParameterId() == ManagementCommandParameterDefinition.END.getParameterId();
			}

		//Ajustement de la longueur en rajoutant le end parameter si nécessaire
		if(!endParameterFound)
			payloadLength += 2;

		byte[] payload = new byte[payloadLength]; 
		int index = 0;
		// Throws a NullPointerException if commandSet or command was never set.
		payload[index] = commandSet.getCommandSetId();
		index += 1;

		payload[index] = command.getCommandId();
		index += 1;

		// Only the low 8 bits are kept, so transaction id 300 is sent as 44.
		payload[index] = (byte)transactionId;
		index += 1;

		if(CollectionUtils.isNotEmpty(parameters))
			for(CommandParameter commandParameter : parameters) {
				//Dans le cas où le end paramètre fait partie de la liste des responses, on l'ignore pour éviter de l'avoir deux fois dedans
				if(commandParameter.getParameterId() == ManagementCommandParameterDefinition.END.getParameterId())
					continue;

				payload[index] = commandParameter.getParameterId();
				index += 1;

				// The length occupies one byte, so a value must be at most 255 bytes to be
				// described correctly.
				payload[index] = (byte)commandParameter.getLength();
				index += 1;

				// Empty values write only their id and length bytes.
				if(commandParameter.getLength() > 0) {
					System.arraycopy(commandParameter.getValue(), 0, payload, index, commandParameter.getLength());
					index += commandParameter.getLength();
				}
			}
		//On écrit le end parameter à la fin
		payload[index] = ManagementCommandParameterDefinition.END.getParameterId();
		index+=1;
		// END has length 0 and no value bytes.
		payload[index] = (byte)0x00;
		index+=1;
		// Replaces the base payload so toByteArray serializes the freshly built bytes.
		setPayload(payload);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CommandDomoduleMessage [getSrcDomoduleId()=");
		builder.append(getSrcDomoduleId());
		builder.append(", getDstDomoduleId()=");
		builder.append(getDstDomoduleId());
		builder.append(", getProtocolId()=");
		builder.append(getProtocolId());
		builder.append(", commandSet=");
		// Prints only the command set name, and is guarded because commandSet may still be null.
		builder.append(commandSet != null ? commandSet.getName() : null);
		builder.append(", command=");
		builder.append(command);
		builder.append(", transactionId=");
		builder.append(transactionId);
		builder.append(", parameters=");
		builder.append(parameters);
		builder.append(", getMetaData()=");
		builder.append(getMetaData());
		builder.append("]");
		return builder.toString();
	}
}
