/*
 * Checks discovery against the simulated link. A device answering repeated discovery requests is
 * registered once. A device whose model no factory makes is neither reported as discovered nor
 * registered.
 */
package strat.domo.domodule.api.impl.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.impl.event.DomoduleDiscoveredEvent;
import strat.domo.domodule.api.impl.event.DomoduleRegisteredEvent;
import strat.domo.domodule.api.impl.event.EventRecorder;
import strat.domo.domodule.example.DomoduleExample;

public class DiscoveryManagerImplTest {

	private static final DomoduleId DEVICE = new DomoduleId("0a0b0c0d0e0f");

	private DomoduleExample example;
	private EventRecorder recorder;
	private Future<?> link;

	private void startWithDeviceOfModel(String model) throws Exception
	{
		example = new DomoduleExample(DEVICE, model, "kitchen");
		// The recorder subscribes before the link starts, so no event from the link is missed.
		recorder = new EventRecorder(example.eventBus);
		link = example.link.start();
	}

	@After
	public void shutdown()
	{
		link.cancel(true);
		example.shutdown();
	}

	@Test
	public void registersTheAnnouncedDomoduleOnce() throws Exception
	{
		startWithDeviceOfModel(DomoduleExample.EXAMPLE_MODEL);

		// The second request is answered too, giving two discovered events but only one
		// registration.
		example.discoveryManager.discoverDomodules();
		example.discoveryManager.discoverDomodules();

		assertEquals(2, recorder.await(DomoduleDiscoveredEvent.class, 2, 2000).size());
		// Read without waiting, since by the time both discovered events are recorded the
		// registration is expected to be in.
		assertEquals(1, recorder.recorded(DomoduleRegisteredEvent.class).size());
		Domodule domodule = example.domoduleManager.getDomoduleById(DEVICE);
		assertEquals("kitchen", domodule.getName());
		assertEquals(DomoduleExample.EXAMPLE_MODEL, domodule.getModel());
		// The registered domodule sends over the link it was found on.
		assertEquals(example.link, domodule.getBearerManager());
	}

	@Test
	public void registersNothingThatNoFactoryMakes() throws Exception
	{
		startWithDeviceOfModel("OTHER-MODEL");

		example.discoveryManager.discoverDomodules();

		// The count of one is never reached, so this waits the whole second before checking that
		// nothing was recorded.
		assertTrue(recorder.await(DomoduleDiscoveredEvent.class, 1, 1000).isEmpty());
		assertTrue(example.domoduleManager.getRegsiteredDomodules().isEmpty());
	}
}
