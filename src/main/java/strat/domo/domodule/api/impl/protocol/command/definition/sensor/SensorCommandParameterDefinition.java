/*
 * Lists the parameters of sensor commands with their one-byte ids. Each points back to the sensor
 * set definition through a static field filled by SensorCommandSetDefinition's constructor.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.sensor;

import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum SensorCommandParameterDefinition implements CommandParameterDefinition {
  SENSOR_INDEX((byte) 0),
  VALUE_INDEX((byte) 1),
  VALUE((byte) 2),
  /**
   * (byte) 0xFF is -1, and id lookups compare bytes, so passing (byte) 0xFF returns END.
   */
  END((byte) 0xFF);

  private byte id;

  SensorCommandParameterDefinition(byte id) {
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
  public CommandSetDefinition<SensorCommandDefinition, SensorCommandParameterDefinition> getCommandSetDefinition() {
    // Null until initCommandSetDefinition has been called.
    return commandSetDefinition;
  }

//region Management / Initialization
  
  private static SensorCommandSetDefinition commandSetDefinition;
  
  public static void initCommandSetDefinition(SensorCommandSetDefinition commandSetDefinition) {
    SensorCommandParameterDefinition.commandSetDefinition = commandSetDefinition;
  }
  
//endregion

}
