/*
 * Lists the sensor set's commands: a value request, its response and a value notification, each
 * with a one-byte id, a command type and the parameters it carries. Parameter lookup goes through
 * a static SensorCommandSetDefinition that the set definition's constructor installs, so that
 * object must be built first.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.sensor;

import com.google.common.collect.Sets;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum SensorCommandDefinition implements CommandDefinition {
  /**
   * GET_VALUE names a sensor index and a value index, and VALUE and VALUE_NOTIFICATION add the
   * VALUE parameter. 0x55 and 0xAA are cast so they fit in a byte.
   */
  GET_VALUE((byte) 0, CommandType.REQUEST, SensorCommandParameterDefinition.SENSOR_INDEX, SensorCommandParameterDefinition.VALUE_INDEX),
  VALUE((byte) 0x55, CommandType.RESPONSE, SensorCommandParameterDefinition.SENSOR_INDEX, SensorCommandParameterDefinition.VALUE_INDEX, SensorCommandParameterDefinition.VALUE),
  VALUE_NOTIFICATION((byte) 0xAA, CommandType.NOTIFICATION, SensorCommandParameterDefinition.SENSOR_INDEX, SensorCommandParameterDefinition.VALUE_INDEX, SensorCommandParameterDefinition.VALUE)
  ;

  private byte id;
  private CommandType type;
  private Set<SensorCommandParameterDefinition> parameters;

  /**
   * The HashSet loses the order in which the parameters are declared and drops duplicates; an
   * empty varargs list gives an empty set.
   */
  SensorCommandDefinition(byte id, CommandType type, SensorCommandParameterDefinition... parameters) {
    this.id = id;
    this.type = type;
    this.parameters = Sets.newHashSet(parameters);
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
  public CommandSetDefinition<SensorCommandDefinition, SensorCommandParameterDefinition> getCommandSetDefinition() {
    return commandSetDefinition;
  }

  @Override
  public Set<? extends CommandParameterDefinition> getCommandParameterDefinitions() {
    return parameters;
  }

  @Override
  public CommandParameterDefinition getParameterDefinitionWithId(byte parameterId) {
    // Resolves against every sensor parameter, so GET_VALUE with id 2 still returns VALUE. It
    // returns null for an unknown id and throws NullPointerException before initialization.
    return getCommandSetDefinition().getParameterDefinitionFromId(parameterId);
  }
  
//region Management / Initialization
  
  private static SensorCommandSetDefinition commandSetDefinition;
  
  /**
   * Overwrites the shared field for all constants each time a SensorCommandSetDefinition is built.
   */
  public static void initCommandSetDefinition(SensorCommandSetDefinition commandSetDefinition) {
    SensorCommandDefinition.commandSetDefinition = commandSetDefinition;
  }
  
//endregion

}
