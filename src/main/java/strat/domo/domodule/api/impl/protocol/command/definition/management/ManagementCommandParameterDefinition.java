/*
 * Lists the parameters a management command may carry, each with a one-byte id. The set definition
 * they belong to is held in a static field that ManagementCommandSetDefinition's constructor sets.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.management;

import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum ManagementCommandParameterDefinition implements CommandParameterDefinition {
  DOMODULE_MODEL((byte) 0),
  DOMODULE_NAME((byte) 1),
  FIRMWARE_ID((byte) 2),
  FIRMWARE_NAME((byte) 3),
  FIRMWARE_VERSION((byte) 4),
  /**
   * 0xFF casts to byte -1, and getParameterDefinitionFromId compares byte to byte, so passing
   * (byte) 0xFF finds END.
   */
  END((byte) 0xFF);

  private byte id;

  ManagementCommandParameterDefinition(byte id) {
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
    // Null until initCommandSetDefinition has run.
    return commandSetDefinition;
  }
  
//region Management / Initialization
  
  private static ManagementCommandSetDefinition commandSetDefinition;

  public static void initCommandSetDefinition(ManagementCommandSetDefinition commandSetDefinition) {
    ManagementCommandParameterDefinition.commandSetDefinition = commandSetDefinition;
  }

//endregion

}
