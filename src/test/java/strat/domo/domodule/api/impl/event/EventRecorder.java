package strat.domo.domodule.api.impl.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

/** Test helper: records everything posted on the bus it subscribes to. */
public class EventRecorder
{
	/**
	 * Handlers add from bus threads while a test iterates; copy-on-write lets both happen at once.
	 */
	private List<Object> events = new CopyOnWriteArrayList<Object>();

	public EventRecorder(MBassador<Object> eventBus)
	{
		eventBus.subscribe(this);
	}

	/**
	 * An Object parameter receives every message posted on the bus.
	 */
	@Handler
	public void onEvent(Object event)
	{
		events.add(event);
	}

	public <T> List<T> recorded(Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		for (Object event : events)
		{
			if (type.isInstance(event))
			{
				result.add(type.cast(event));
			}
		}
		return result;
	}

	/** Waits up to the given time for count events of the type, then returns those recorded. */
	public <T> List<T> await(Class<T> type, int count, long millis) throws InterruptedException
	{
		// Polls every 10 ms. At the deadline it returns whatever was recorded, possibly fewer than
		// count, so callers assert the size.
		long end = System.currentTimeMillis() + millis;
		while (recorded(type).size() < count && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
		}
		return recorded(type);
	}
}
