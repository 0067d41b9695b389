/*
 * Builds a CommandSetDefinitionManagerImpl from one instance of each of the four command set
 * definitions and checks three kinds of lookup. Set ids 0 to 3 resolve to management, bootloader,
 * sensor and actuator, and an unknown id gives null. Each command and parameter enum constant
 * returns the very set instance built in this test. Constructing these sets or the manager must
 * therefore be what links the constants to their set. Command and parameter ids resolve within a
 * set, and ids that a set lacks give null.
 */
package strat.domo.domodule.api.impl.protocol.command;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.sensor.SensorCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.sensor.SensorCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.sensor.SensorCommandSetDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public class CommandSetDefinitionManagerImplTest {

    @Test
    public void findsEachSetByIdAndEachCommandKnowsItsSet() {
        ManagementCommandSetDefinition management = new ManagementCommandSetDefinition();
        BootloaderCommandSetDefinition bootloader = new BootloaderCommandSetDefinition();
        SensorCommandSetDefinition sensor = new SensorCommandSetDefinition();
        ActuatorCommandSetDefinition actuator = new ActuatorCommandSetDefinition();
        // A HashSet keeps no order, so these lookups show that id resolution does not depend on
        // the order in which sets are given.
        CommandSetDefinitionManagerImpl manager = new CommandSetDefinitionManagerImpl(
                new HashSet<CommandSetDefinition<?, ?>>(Arrays.<CommandSetDefinition<?, ?>> asList(management, bootloader, sensor, actuator)));

        assertSame(management, manager.getCommandSetFromId((byte) 0));
        assertSame(bootloader, manager.getCommandSetFromId((byte) 1));
        assertSame(sensor, manager.getCommandSetFromId((byte) 2));
        assertSame(actuator, manager.getCommandSetFromId((byte) 3));
        // An unknown set id returns null rather than throwing.
        assertNull(manager.getCommandSetFromId((byte) 4));

        // assertSame, not assertEquals: the constant must hold this exact instance, so a set built
        // elsewhere would fail the check.
        assertSame(management, ManagementCommandDefinition.DISCOVER.getCommandSetDefinition());
        assertSame(management, ManagementCommandParameterDefinition.END.getCommandSetDefinition());
        assertSame(bootloader, BootloaderCommandDefinition.FIRMWARE_DATA.getCommandSetDefinition());
        assertSame(bootloader, BootloaderCommandParameterDefinition.BLOCK_DATA.getCommandSetDefinition());
        assertSame(sensor, SensorCommandDefinition.VALUE.getCommandSetDefinition());
        assertSame(sensor, SensorCommandParameterDefinition.VALUE.getCommandSetDefinition());
        assertSame(actuator, ActuatorCommandDefinition.POSITION.getCommandSetDefinition());
        assertSame(actuator, ActuatorCommandParameterDefinition.TOP.getCommandSetDefinition());

        // Command ids are resolved per set: 0x57 in the actuator set gives POSITION.
        assertSame(ActuatorCommandDefinition.POSITION, actuator.getCommandDefinitionFromId((byte) 0x57));
        // Parameter ids are also resolved through a command definition: id 0x01 of MOVE is TOP.
        assertSame(ActuatorCommandParameterDefinition.TOP, ActuatorCommandDefinition.MOVE.getParameterDefinitionWithId((byte) 0x01));
        // The sensor set has no command with id 0x01, and the miss gives null.
        assertNull(sensor.getCommandDefinitionFromId((byte) 0x01));
        // Parameter lookup is also available at set level, and a missing id gives null there as
        // well.
        assertNull(bootloader.getParameterDefinitionFromId((byte) 0x05));
    }
}
