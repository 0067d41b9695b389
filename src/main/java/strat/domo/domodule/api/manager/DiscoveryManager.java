/*
 * Declares a single operation that discovers domodules and may fail with an IOException.
 */
package strat.domo.domodule.api.manager;

import java.io.IOException;

public interface DiscoveryManager {
	public void discoverDomodules() throws IOException;
}
