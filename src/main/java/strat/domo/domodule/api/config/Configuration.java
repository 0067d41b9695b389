/*
 * A plain string-to-string map of configuration entries, with an empty and a copying constructor.
 */
package strat.domo.domodule.api.config;

import java.util.HashMap;
import java.util.Map;

public class Configuration extends HashMap<String, String> {

	public Configuration() {
		super();
	}

	public Configuration(Map<String, String> m) {
		super(m);
	}

}
