/*
 * Describes the sensor command set, id 2, mapping incoming ids to SensorCommandDefinition and
 * SensorCommandParameterDefinition constants. Its constructor installs this instance in both
 * enums, which lets them resolve parameters by id. Collections come back as new HashSets of every
 * constant.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.sensor;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

@Singleton
public class SensorCommandSetDefinition implements CommandSetDefinition<SensorCommandDefinition, SensorCommandParameterDefinition> {

  /**
   * Held as an int but returned as a byte. Because it is a constant that fits in a byte, Java
   * narrows it without a cast.
   */
  private static final int COMMAND_SET_ID = 2;

  @Inject
  public SensorCommandSetDefinition() {
    SensorCommandDefinition.initCommandSetDefinition(this);
    SensorCommandParameterDefinition.initCommandSetDefinition(this);
  }

  @Override
  public byte getCommandSetId() {
    return COMMAND_SET_ID;
  }

  @Override
  public String getName() {
    return "SensorCommandSetDefinition";
  }

  @Override
  public Set<SensorCommandDefinition> getCommandDefinitions() {
    return Sets.newHashSet(SensorCommandDefinition.values());
  }

  @Override
  public Set<SensorCommandParameterDefinition> getCommandParameterDefinitions() {
    return Sets.newHashSet(SensorCommandParameterDefinition.values());
  }

  @Override
  public SensorCommandDefinition getCommandDefinitionFromId(byte commandId) {
    // Returns the first constant whose id equals commandId, or null: (byte) 0xAA gives
    // VALUE_NOTIFICATION, and (byte) 1 gives null.
    SensorCommandDefinition result = null;

    for (SensorCommandDefinition sensorCommandDefinition : SensorCommandDefinition.values()) {
      if (sensorCommandDefinition.getCommandId() == commandId) {
        result = sensorCommandDefinition;
        break;
      }
    }

    return result;
  }

  @Override
  public SensorCommandParameterDefinition getParameterDefinitionFromId(byte parameterId) {
    // Same first-match scan over parameters: (byte) 1 gives VALUE_INDEX, and an unmatched id gives
    // null.
    SensorCommandParameterDefinition result = null;

    for (SensorCommandParameterDefinition sensorCommandParameterDefinition : SensorCommandParameterDefinition.values()) {
      if (sensorCommandParameterDefinition.getParameterId() == parameterId) {
        result = sensorCommandParameterDefinition;
        break;
      }
    }

    return result;
  }
  
}
