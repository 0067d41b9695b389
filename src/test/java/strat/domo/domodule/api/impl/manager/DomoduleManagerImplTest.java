/*
 * Checks the domodule registry: registering, refusing a duplicate and an id-less domodule, looking
 * up by id and by hex text, and unregistering. Each successful register or unregister posts
 * exactly one bus event.
 */
package strat.domo.domodule.api.impl.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Collections;

import net.engio.mbassy.bus.MBassador;

import org.junit.Test;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.DomoduleAlreadyRegisteredException;
import strat.domo.domodule.api.exception.MissingPropertyException;
import strat.domo.domodule.api.impl.event.DomoduleRegisteredEvent;
import strat.domo.domodule.api.impl.event.DomoduleUnregisteredEvent;
import strat.domo.domodule.api.impl.event.EventRecorder;
import strat.domo.domodule.example.DomoduleExample.ExampleDomodule;

public class DomoduleManagerImplTest {

	private MBassador<Object> eventBus = new MBassador<Object>();
	private DomoduleManagerImpl domoduleManager = new DomoduleManagerImpl(eventBus);
	private EventRecorder recorder = new EventRecorder(eventBus);

	@Test
	public void registersLooksUpAndUnregisters() throws Exception
	{
		DomoduleId id = new DomoduleId("0a0b0c0d0e0f");
		// Null scheduler and link are enough here, since registration sends no command.
		Domodule domodule = new ExampleDomodule(id, null, null, eventBus);

		domoduleManager.register(domodule);
		// The same id twice is refused with DomoduleAlreadyRegisteredException, leaving the first
		// registration in place.
		assertThrows(DomoduleAlreadyRegisteredException.class, () -> domoduleManager.register(domodule));
		// A domodule without an id cannot be registered.
		assertThrows(MissingPropertyException.class, () -> domoduleManager.register(new ExampleDomodule(null, null, null, eventBus)));

		assertSame(domodule, domoduleManager.getDomoduleById(id));
		// Lookup by text ignores case: upper-case digits find the id built from lower case.
		assertSame(domodule, domoduleManager.getDomoduleById("0A0B0C0D0E0F"));
		assertEquals(Collections.singletonList(domodule), new ArrayList<Domodule>(domoduleManager.getRegsiteredDomodules()));
		// The two refused registrations posted no event.
		assertEquals(1, recorder.recorded(DomoduleRegisteredEvent.class).size());

		assertSame(domodule, domoduleManager.unregister(domodule));
		assertNull(domoduleManager.getDomoduleById(id));
		assertSame(domodule, recorder.recorded(DomoduleUnregisteredEvent.class).get(0).getDomodule());

		// Unregistering an id that is no longer present returns null and posts no second event.
		assertNull(domoduleManager.unregister(id));
		assertEquals(1, recorder.recorded(DomoduleUnregisteredEvent.class).size());
	}
}
