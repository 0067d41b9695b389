/*
 * Keeps configuration in an in-memory map and posts a ConfigurationParameterUpdatedEvent on the
 * injected MBassador bus when a stored value changes. Load and save have empty bodies, so values
 * last only as long as this singleton. Reads of a missing name return null, a default, or throw.
 */
package strat.domo.domodule.api.impl.config;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.engio.mbassy.bus.MBassador;

import strat.domo.domodule.api.config.Configuration;
import strat.domo.domodule.api.config.ConfigurationManager;
import strat.domo.domodule.api.exception.ConfigurationException;
import strat.domo.domodule.api.impl.event.ConfigurationParameterUpdatedEvent;

@Singleton
public class DefaultConfigurationManager implements ConfigurationManager {
    private Configuration configuration;
	private MBassador<Object> eventBus;

	@Inject
	public DefaultConfigurationManager(MBassador<Object> eventBus) {
		this.configuration = new Configuration();
		this.eventBus = eventBus;
		eventBus.subscribe(this);
	}
	
	@Override
	public void loadConfiguration() throws ConfigurationException {
	}

	@Override
	public void saveConfiguration() throws ConfigurationException {
	}

	@Override
	public Map<String, String> getParameters() {
	    // Returns a copy, so changes a caller makes to the returned map do not alter the stored
	    // configuration.
	    return Maps.newHashMap(configuration);
	}

	@Override
	public String getParameter(String parameterName) {
		return configuration.get(parameterName);
	}

    @Override
    public String setParameter(String parameterName, String value) throws ConfigurationException {
		String oldValue = configuration.put(parameterName, value);
		// An event is posted only when an existing non-null value is replaced by a different
		// non-null one. For example, setting a new name posts nothing, and setting "a" to "x"
		// twice posts nothing on the second call. now() delivers the event synchronously.
		if(oldValue != null && value != null && !oldValue.equals(value)) {
			eventBus.post(new ConfigurationParameterUpdatedEvent(parameterName, value, oldValue)).now();
		}
        return oldValue;
    }

    @Override
    public String getParameter(String parameterName, String defaultValue) {
        // Checks containsKey rather than testing get for null, so a name stored with a null value
        // returns null instead of the default.
        return configuration.containsKey(parameterName) ? configuration.get(parameterName) : defaultValue;
    }

    @Override
    public String getMandatoryParameter(String parameterName) throws ConfigurationException {
        if (!configuration.containsKey(parameterName)) {
            throw new ConfigurationException("The mandatory parameter " + parameterName + " is not set.");
        }
        return configuration.get(parameterName);
    }
}
