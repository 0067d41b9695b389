/*
 * Checks that the command protocol manager turns received frames into command events only for its
 * own protocol. Of two frames with identical payloads, only the one with protocol id 0 yields a
 * CommandDomoduleMessageReceivedEvent.
 */
package strat.domo.domodule.api.impl.protocol.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.commandSets;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.frame;

import java.util.List;

import net.engio.mbassy.bus.MBassador;

import org.junit.Test;

import strat.domo.domodule.api.impl.event.CommandDomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.EventRecorder;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;

public class CommandProtocolManagerTest {

    private MBassador<Object> eventBus = new MBassador<Object>();
    private CommandProtocolManager protocolManager = new CommandProtocolManager(eventBus, new CommandDomoduleMessageFactoryImpl(commandSets()));
    private EventRecorder recorder = new EventRecorder(eventBus);

    @Test
    public void postsReceivedFramesOfTheCommandProtocolOnly() throws Exception {
        // now() dispatches synchronously and the events are read right after, so the manager is
        // expected to post its command event within this dispatch.
        eventBus.post(new DomoduleMessageReceivedEvent(frame(1, 0x00, 0xAB, 0, 0xFF, 0), null)).now();
        eventBus.post(new DomoduleMessageReceivedEvent(frame(0, 0x00, 0xAB, 0, 0xFF, 0), null)).now();

        List<CommandDomoduleMessageReceivedEvent> posted = recorder.recorded(CommandDomoduleMessageReceivedEvent.class);
        // The frame with protocol id 1 produced no command event.
        assertEquals(1, posted.size());
        // The payload parsed as the discovery notification command.
        assertSame(ManagementCommandDefinition.DISCOVERY_NOTIFICATION, posted.get(0).getDomoduleMessage().getCommand());
    }
}
