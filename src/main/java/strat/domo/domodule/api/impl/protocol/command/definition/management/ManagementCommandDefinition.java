/*
 * Lists the commands of the management command set, each pairing a one-byte id and a request,
 * response or notification type with the parameters it carries. Parameter lookups are delegated to
 * a shared set definition held in a static field, which ManagementCommandSetDefinition's
 * constructor fills in. Until one is constructed, getCommandSetDefinition returns null.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.management;

import com.google.common.collect.Sets;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum ManagementCommandDefinition implements CommandDefinition {
  /**
   * The six ids are distinct, so each id scan in ManagementCommandSetDefinition resolves to
   * exactly one constant. The byte casts keep 0x55, 0xAA and 0xAB in one byte, so 0xAA is stored
   * as -86.
   */
  GET_DOMODULE_METADATA((byte) 0, CommandType.REQUEST),
  RESET((byte) 1, CommandType.REQUEST),
  SET_DOMODULE_METADATA((byte) 2, CommandType.REQUEST, ManagementCommandParameterDefinition.DOMODULE_NAME),
  DOMODULE_METADATA((byte) 0x55, CommandType.RESPONSE, ManagementCommandParameterDefinition.DOMODULE_NAME, ManagementCommandParameterDefinition.DOMODULE_MODEL, ManagementCommandParameterDefinition.FIRMWARE_ID, ManagementCommandParameterDefinition.FIRMWARE_NAME, ManagementCommandParameterDefinition.FIRMWARE_VERSION),
  DISCOVER((byte) 0xAA, CommandType.NOTIFICATION),
  DISCOVERY_NOTIFICATION((byte) 0xAB, CommandType.NOTIFICATION, ManagementCommandParameterDefinition.DOMODULE_NAME, ManagementCommandParameterDefinition.DOMODULE_MODEL, ManagementCommandParameterDefinition.FIRMWARE_ID, ManagementCommandParameterDefinition.FIRMWARE_NAME, ManagementCommandParameterDefinition.FIRMWARE_VERSION);

  private byte id;
  private CommandType type;
  private Set<ManagementCommandParameterDefinition> parameterDefinitions;

  /**
   * With no parameters the varargs array is empty and the set is empty. Being a HashSet, it keeps
   * no declaration order and drops duplicates.
   */
  ManagementCommandDefinition(byte id, CommandType type, ManagementCommandParameterDefinition... parameters) {
    this.id = id;
    this.type = type;
    this.parameterDefinitions = Sets.newHashSet(parameters);
  }

  @Override
  public byte getCommandId() {
    return id;
  }

  @Override
  public String getName() {
    return name();
  }

  @Override
  public CommandType getCommandType() {
    return type;
  }

  @Override
  public CommandSetDefinition<ManagementCommandDefinition, ManagementCommandParameterDefinition> getCommandSetDefinition() {
    return commandSetDefinition;
  }

  @Override
  public Set<? extends CommandParameterDefinition> getCommandParameterDefinitions() {
    return parameterDefinitions;
  }

  @Override
  public CommandParameterDefinition getParameterDefinitionWithId(byte parameterId) {
    // Searches the whole management parameter set, not just this command's parameters, so RESET
    // with id 4 still yields FIRMWARE_VERSION. An unknown id gives null, and calling this before
    // initialization throws NullPointerException.
    return getCommandSetDefinition().getParameterDefinitionFromId(parameterId);
  }
  
//region Management / Initialization
  
  private static ManagementCommandSetDefinition commandSetDefinition;
  
  /**
   * The last call wins: each construction of ManagementCommandSetDefinition re-points this shared
   * field for every constant.
   */
  public static void initCommandSetDefinition(ManagementCommandSetDefinition commandSetDefinition) {
    ManagementCommandDefinition.commandSetDefinition = commandSetDefinition;
  }
  
//endregion

}
