/*
 * Checks the bus-backed configuration manager. setParameter returns the previous value, and an
 * event is posted only when an existing value is replaced by a different one. The getters cover
 * present, defaulted and mandatory lookups. The recorder subscribes in a field initializer, before
 * any test code sets a value.
 */
package strat.domo.domodule.api.impl.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.List;

import net.engio.mbassy.bus.MBassador;

import org.junit.Test;

import strat.domo.domodule.api.exception.ConfigurationException;
import strat.domo.domodule.api.impl.event.ConfigurationParameterUpdatedEvent;
import strat.domo.domodule.api.impl.event.EventRecorder;

public class DefaultConfigurationManagerTest {

    private MBassador<Object> eventBus = new MBassador<Object>();
    private DefaultConfigurationManager configuration = new DefaultConfigurationManager(eventBus);
    private EventRecorder recorder = new EventRecorder(eventBus);

    @Test
    public void setsGetsAndPostsOnlyRealChanges() throws Exception {
        // No previous value gives null; the single recorded event below shows this first
        // assignment posts no event either.
        assertNull(configuration.setParameter("port", "ttyUSB0"));
        // Setting the same value again returns it and posts nothing.
        assertEquals("ttyUSB0", configuration.setParameter("port", "ttyUSB0"));
        assertEquals("ttyUSB0", configuration.setParameter("port", "ttyUSB1"));

        List<ConfigurationParameterUpdatedEvent> posted = recorder.recorded(ConfigurationParameterUpdatedEvent.class);
        // Of the three calls, only the change from ttyUSB0 to ttyUSB1 produced an event.
        assertEquals(1, posted.size());
        assertEquals("port", posted.get(0).getParameterName());
        assertEquals("ttyUSB1", posted.get(0).getValue());
        assertEquals("ttyUSB0", posted.get(0).getOldValue());

        assertEquals("ttyUSB1", configuration.getParameter("port"));
        assertEquals("ttyUSB1", configuration.getMandatoryParameter("port"));
        // The default is returned for an absent parameter but not stored: getParameters below
        // still holds only "port".
        assertEquals("9600", configuration.getParameter("speed", "9600"));
        assertEquals(Collections.singletonMap("port", "ttyUSB1"), configuration.getParameters());
        // With the parameter absent and no default, the mandatory getter throws the checked
        // ConfigurationException.
        assertThrows(ConfigurationException.class, () -> configuration.getMandatoryParameter("speed"));
    }
}
