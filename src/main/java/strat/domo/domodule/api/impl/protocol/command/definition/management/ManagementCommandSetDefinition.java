/*
 * Describes the management command set, id 0, and resolves wire ids into its command and parameter
 * enums. Constructing it registers the instance with both enums, so it must exist before they can
 * reach their set or look up parameters by id. Each collection getter returns a freshly built
 * HashSet of all enum constants, so callers may change it without affecting others.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.management;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

@Singleton
public class ManagementCommandSetDefinition implements CommandSetDefinition<ManagementCommandDefinition, ManagementCommandParameterDefinition> {

  public static final byte COMMAND_SET_ID = 0;

  @Inject
  public ManagementCommandSetDefinition() {
    // Both enums must be wired here; skipping one leaves that enum's getCommandSetDefinition
    // returning null.
    ManagementCommandDefinition.initCommandSetDefinition(this);
    ManagementCommandParameterDefinition.initCommandSetDefinition(this);
  }

  @Override
  public byte getCommandSetId() {
    return COMMAND_SET_ID;
  }

  @Override
  public String getName() {
    return "ManagementCommandSet";
  }

  @Override
  public Set<ManagementCommandDefinition> getCommandDefinitions() {
    return Sets.newHashSet(ManagementCommandDefinition.values());
  }

  @Override
  public Set<ManagementCommandParameterDefinition> getCommandParameterDefinitions() {
    return Sets.newHashSet(ManagementCommandParameterDefinition.values());
  }

  @Override
  public ManagementCommandDefinition getCommandDefinitionFromId(byte commandId) {
    // Linear scan in declaration order in which the first constant with the id wins and null means
    // no match. For example, (byte) 0x55 yields DOMODULE_METADATA, while (byte) 3 yields null.
    ManagementCommandDefinition result = null;

    for (ManagementCommandDefinition managementCommandDefinition : ManagementCommandDefinition.values()) {
      if (managementCommandDefinition.getCommandId() == commandId) {
        result = managementCommandDefinition;
        break;
      }
    }

    return result;
  }

  @Override
  public ManagementCommandParameterDefinition getParameterDefinitionFromId(byte parameterId) {
    // Same scan for parameters: (byte) 2 gives FIRMWARE_ID, and an unknown id gives null.
    ManagementCommandParameterDefinition result = null;

    for (ManagementCommandParameterDefinition managementCommandParameterDefinition : ManagementCommandParameterDefinition.values()) {
      if (managementCommandParameterDefinition.getParameterId() == parameterId) {
        result = managementCommandParameterDefinition;
        break;
      }
    }

    return result;
  }

}
