/*
 * Declares the one-byte ids of the management set's parameters. END, at 0xFF, ends the parameter
 * records when the factory parses a payload; ids must stay unique for lookup by id.
 */
package strat.domo.domodule.api.impl.protocol.command.definition;

import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum ManagementCommandParameterDefinition implements CommandParameterDefinition {

	DEVICE_MODEL((byte) 0x00),
	DEVICE_NAME((byte) 0x01),
	FIRMWARE_ID((byte) 0x02),
	FIRMWARE_NAME((byte) 0x03),
	FIRMWARE_VERSION((byte) 0x04),
	/**
	 * The factory compares ids against END's id to decide when to stop reading records.
	 */
	END((byte) 0xFF);
	
	private byte id;
	
	private ManagementCommandParameterDefinition(byte id) {
		this.id = id;
	}
	
	@Override
	public byte getParameterId() {
		return id;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public CommandSetDefinition<ManagementCommandDefinition, ManagementCommandParameterDefinition> getCommandSetDefinition() {
		return ManagementCommandSetDefinition.getInstance();
	}

}
