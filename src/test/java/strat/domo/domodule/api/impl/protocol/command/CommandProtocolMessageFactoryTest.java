/*
 * Checks two paths through CommandProtocolMessageFactory. In the first, the factory and an
 * EventRecorder share one MBassador bus: a DomoduleMessageReceivedEvent posted on it must come
 * back as exactly one parsed CommandDomoduleMessageReceivedEvent. In the second, parseMessage is
 * called directly and each malformed frame must raise ProtocolMessageParsingException. Frames,
 * command sets and the metadata check come from CommandDomoduleMessageFactoryImplTest.
 */
package strat.domo.domodule.api.impl.protocol.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.METADATA_PAYLOAD;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.assertMetadataAnswer;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.commandSets;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.frame;
import static strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImplTest.malformedFrames;

import java.util.List;

import net.engio.mbassy.bus.MBassador;

import org.junit.Test;

import strat.domo.domodule.api.impl.event.CommandDomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.EventRecorder;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolMessageParsingException;

public class CommandProtocolMessageFactoryTest {

    private MBassador<Object> eventBus = new MBassador<Object>();
    private CommandProtocolMessageFactory factory = new CommandProtocolMessageFactory(eventBus, commandSets());
    private EventRecorder recorder = new EventRecorder(eventBus);

    @Test
    public void parsesAReceivedFrameAndPostsIt() throws Exception {
        // post(...).now() dispatches synchronously in MBassador, so the factory's handler and the
        // recorder have both run before the assertions below, with no waiting. The second
        // constructor argument is null here.
        eventBus.post(new DomoduleMessageReceivedEvent(frame(0, METADATA_PAYLOAD), null)).now();

        List<CommandDomoduleMessageReceivedEvent> posted = recorder.recorded(CommandDomoduleMessageReceivedEvent.class);
        // Exactly one event is expected, so a frame parsed twice or not at all fails here.
        assertEquals(1, posted.size());
        assertMetadataAnswer(posted.get(0).getDomoduleMessage());
    }

    @Test
    public void rejectsMalformedPayloads() throws Exception {
        for (DomoduleMessage malformed : malformedFrames()) {
            // Each malformed frame is checked on its own, so the loop stops at the first frame
            // that parses without error.
            assertThrows(ProtocolMessageParsingException.class, () -> factory.parseMessage(malformed));
        }
    }
}
