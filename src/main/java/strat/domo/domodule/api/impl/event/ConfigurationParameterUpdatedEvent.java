/*
 * Immutable record of one configuration change: the parameter name, its new value and the value it
 * replaced. The configuration manager posts it on the bus only when an existing value changes.
 */
package strat.domo.domodule.api.impl.event;

public class ConfigurationParameterUpdatedEvent
{
	private String parameterName;
	private String value;
	private String oldValue;

	public ConfigurationParameterUpdatedEvent(String parameterName,
			String value, String oldValue)
	{
		super();
		this.parameterName = parameterName;
		this.value = value;
		this.oldValue = oldValue;
	}

	public String getParameterName()
	{
		return parameterName;
	}

	public String getValue()
	{
		return value;
	}

	public String getOldValue()
	{
		return oldValue;
	}

}
