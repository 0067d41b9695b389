/*
 * Contract for loading, saving, reading and writing string configuration parameters, with lookups
 * that either return a given default or throw ConfigurationException when a mandatory name is
 * absent.
 */
package strat.domo.domodule.api.config;

import java.util.Map;

import strat.domo.domodule.api.exception.ConfigurationException;

public interface ConfigurationManager {
    void loadConfiguration() throws ConfigurationException;

    void saveConfiguration() throws ConfigurationException;

    Map<String, String> getParameters();

    String getParameter(String parameterName);
    
    String getParameter(String parameterName, String defaultValue);

    String getMandatoryParameter(String parameterName) throws ConfigurationException;

    String setParameter(String parameterName, String value) throws ConfigurationException;


}
