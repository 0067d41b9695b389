/*
 * Describes one remote device: its id, model, firmware details and metadata, and the bearer used
 * to reach it. Commands go out through sendCommand with optional parameters and an optional
 * response callback. Incoming messages come back in through onMessageReceived.
 */
package strat.domo.domodule.api.domodule;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import strat.domo.domodule.api.bearer.BearerManager;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.CommandResponseCallback;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;

public interface Domodule {

    DomoduleId getId();
    
    String getModel();
    
    String getName();

    String getDescription();

    String getFirmwareId();

    Integer getFirmwareVersion();

    String getFirmwareName();

    Map<String, String> getMetaData();

	BearerManager getBearerManager();

    void sendCommand(CommandDefinition commandDefinition) throws IOException;

    void sendCommand(CommandDefinition commandDefinition, List<CommandParameter> parameters) throws IOException;

	void sendCommand(CommandDefinition commandDefinition, CommandResponseCallback callback) throws IOException;
	
    /**
     * The fullest overload. AbstractDomodule routes the other three here, passing an empty
     * parameter list or a null callback.
     */
    void sendCommand(CommandDefinition commandDefinition, List<CommandParameter> parameters, CommandResponseCallback callback) throws IOException;

    void onMessageReceived(DomoduleMessage domoduleMessage);


}
