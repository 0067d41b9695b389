package strat.domo.domodule.api.impl.domodule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandSetDefinition;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.CommandResponseCallback;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition.CommandType;

/**
 * Base domodule holding its descriptive fields and matching command responses to their callbacks
 * by transaction id.
 */
public abstract class AbstractDomodule implements Domodule {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDomodule.class);
    
    /** The domoduleId of the domodule */
    private DomoduleId id;

    /** The domodule model of the domodule */
    private String model;
    
    /** The name of the domodule */
    private String name;
    
    /** The description of the domodule */
    private String description;

    /** The id of the firmware on the domodule */
    private String firmwareId;

    /** The version of the firmware running on the domodule */
    private Integer firmwareVersion;

    /** The name of the firmware running on the domodule */
    private String firmwareName;

    /** MetaData a list of custom data associated with the domodule */
    private Map<String, String> metadata;
    
    /**
     * Response timeout in milliseconds (5 seconds).
     */
    private static final int DEFAULT_RESPONSE_TIMEOUT = 5000;

    /**
     * Maps each pending transaction id to its timeout task, the sent message and the callback. The
     * scheduler thread and onMessageReceived both access it, hence the concurrent map.
     */
    private Map<Integer, Triple<ScheduledFuture<Void>, CommandDomoduleMessage, CommandResponseCallback>> requestContextsByTransactionId;

    private ScheduledExecutorService scheduledExecutorService;

    /** The transaction id counter. the value is incremented every time getNextTransactionId() is called */
	private int currentTransactionId;

    /**
     * Instantiates a new AbstractDomodule.
     * 
     * @param id
     *            The domoduleId of the domodule.
     * @param scheduledExecutorService
     *            The executor used to schedule response timeouts.
     */
    public AbstractDomodule(DomoduleId id, ScheduledExecutorService scheduledExecutorService) {
        this.id = id;
        this.currentTransactionId = 0;
        this.metadata = new HashMap<String, String>();
        this.scheduledExecutorService = scheduledExecutorService;
        this.requestContextsByTransactionId = new ConcurrentHashMap<Integer, Triple<ScheduledFuture<Void>, CommandDomoduleMessage, CommandResponseCallback>>();
    }

    @Override
    public DomoduleId getId() {
        return id;
    }

    /**
     * Sets the domoduleId of the domodule.
     * 
     * @param id
     *            the domoduleId of the domodule
     */
    public void setId(DomoduleId id) {
        this.id = id;
    }

    @Override
    public String getModel() {
        return model;
    }

    /**
     * Sets the model of the domodule.
     * 
     * @param model
     *            the model of the domodule
     */
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the domodule.
     * 
     * @param name
     *            the name of the domodule
     */
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    @Override
    public String getFirmwareId() {
        return firmwareId;
    }

    /**
     * Sets the firmware id running on the domodule.
     * 
     * @param firmwareId
     *            the firmware id running on the domodule
     */
    public void setFirmwareId(String firmwareId) {
        this.firmwareId = firmwareId;
    }

    @Override
    public Integer getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Sets the firmware version running on the domodule.
     * 
     * @param firmwareVersion
     *            the firmware version running on the domodule
     */
    public void setFirmwareVersion(Integer firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String getFirmwareName() {
        return firmwareName;
    }

    /**
     * Sets the firmware name of the domodule.
     * 
     * @param firmwareName
     *            the firmware name of the domodule
     */
    public void setFirmwareName(String firmwareName) {
        this.firmwareName = firmwareName;
    }

    @Override
    public Map<String, String> getMetaData() {
        // Returns the live map, so changes made through it are kept.
        return metadata;
    }

    /**
     * Adds a metadata to the list of metadata of the domodule.
     * 
     * @param property
     *            the name of the metadata
     * @param value
     *            the value of the metadata
     */
    protected void addMetaData(String property, String value) {
        metadata.put(property, value);
    }

    /**
     * Gets the next transaction number in an incremental way.
     * 
     * @return the next transaction number
     */
    protected int getNextTransactionId() {
        // Ids stay in 0..255: starting from 0 they run 1, 2, ..., 255, 0, 1. Once an id is reused,
        // a new request context replaces any older one under the same key.
        currentTransactionId++;
        if (currentTransactionId > 255) {
            currentTransactionId = 0;
        }
        return currentTransactionId;
    }

    @Override
    synchronized public void sendCommand(CommandDefinition commandDefinition) throws IOException {
        // The overloads fill in an empty parameter list or a null callback. Locks are reentrant,
        // so the nested synchronized call does not block.
        sendCommand(commandDefinition, new ArrayList<CommandParameter>(), null);
    }

    @Override
    synchronized public void sendCommand(CommandDefinition commandDefinition, List<CommandParameter> parameters)
            throws IOException {
        sendCommand(commandDefinition, parameters, null);
    }

    @Override
    synchronized public void sendCommand(CommandDefinition commandDefinition, CommandResponseCallback callback) throws IOException {
		sendCommand(commandDefinition, new ArrayList<CommandParameter>(), callback);
	}

    @Override
    synchronized public void sendCommand(CommandDefinition commandDefinition, List<CommandParameter> parameters, CommandResponseCallback callback) throws IOException {
    	// The server is the source and this domodule the destination. Each command uses a fresh
    	// transaction id.
    	final CommandDomoduleMessage message = new CommandDomoduleMessage(DomoduleId.SERVER_DOMODULE_ID, getId(), getNextTransactionId());
        message.setCommandSet(commandDefinition.getCommandSetDefinition());
        message.setCommand(commandDefinition);
        message.setParameters(parameters);
        message.setMetaData(getMetaDataForMessage());
        
        // Notifications get no response, so their callback is never registered or called.
        if (callback != null && commandDefinition.getCommandType() != CommandType.NOTIFICATION) {
			// Register a timeout function to the callback
			ScheduledFuture<Void> timeoutFuture = scheduledExecutorService.schedule(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Whichever side removes the context first, this timeout or a response,
					// invokes the callback. The callback therefore gets exactly one of onFailure
					// or onResponse.
					if (requestContextsByTransactionId.remove(message.getTransactionId()) != null) {
						callback.onFailure(message, new TimeoutException("Response not received after " + DEFAULT_RESPONSE_TIMEOUT + " ms."));
					}
					return null;
				}
			}, DEFAULT_RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
        	// currentTransactionId still equals the id given to message above, since this method
        	// holds the lock. The context is registered before sending, so a fast response can
        	// find it.
        	requestContextsByTransactionId.put(currentTransactionId, Triple.of(timeoutFuture, message, callback));
        }
        // If sending throws IOException, the context stays registered and the callback still gets
        // a timeout failure after 5000 ms.
        getBearerManager().sendMessage(message);
    }

    /**
     * Implementation specific method to gather the metadata to add to all outgoing message.
     * 
     * @return the metadata to add to outgoing messages
     */
	protected abstract Map<String, Object> getMetaDataForMessage();

    @Override
    public void onMessageReceived(DomoduleMessage domoduleMessage) {
        if (domoduleMessage instanceof CommandDomoduleMessage) {
            CommandDomoduleMessage message = (CommandDomoduleMessage) domoduleMessage;
            // Discovery notifications and metadata messages from the management command set
            // refresh this domodule's fields.
            if (message.getCommandSet().getCommandSetId() == ManagementCommandSetDefinition.COMMAND_SET_ID 
            &&  (   message.getCommand().getCommandId() == ManagementCommandDefinition.DISCOVERY_NOTIFICATION.getCommandId()
                 || message.getCommand().getCommandId() == ManagementCommandDefinition.DOMODULE_METADATA.getCommandId())) {
				updateDomoduleFromMessage(message);
            }
            
            // Only responses are matched to pending requests. Non-command messages are ignored
            // entirely.
            if(message.getCommand().getCommandType() == CommandType.RESPONSE && requestContextsByTransactionId.containsKey(message.getTransactionId())) {
            	Triple<ScheduledFuture<Void>, CommandDomoduleMessage, CommandResponseCallback> requestContext = requestContextsByTransactionId.remove(message.getTransactionId());
            	// The timeout may have removed the context after the containsKey check, so the
            	// result of remove decides.
            	if (requestContext != null) {
            		// The timeout is cancelled before onResponse so that it cannot also report a
            		// failure.
            		requestContext.getLeft().cancel(true);
            		requestContext.getRight().onResponse(requestContext.getMiddle(), message);
            	}
            }
        }
    }

    /**
	 * @param message
	 */
	public void updateDomoduleFromMessage(CommandDomoduleMessage message) {
		// Blank or unchanged values are skipped, so a message without a parameter never clears an
		// existing field.
		boolean isUpdated = false;
		
		
		String firmwareId = message.getParameterValueAsHexaString(ManagementCommandParameterDefinition.FIRMWARE_ID);
		if (StringUtils.isNotBlank(firmwareId) && !firmwareId.equals(getFirmwareId())) {
			setFirmwareId(firmwareId);
			LOGGER.debug("FirmwareID update to: {}", firmwareId);
			isUpdated = true;
		}

		
		String firmwareName = message.getParameterValueAsString(ManagementCommandParameterDefinition.FIRMWARE_NAME);
		if (StringUtils.isNotBlank(firmwareName) && !firmwareName.equals(getFirmwareName())) {
			setFirmwareName(firmwareName);
			LOGGER.debug("FirmwareName update to: {}", firmwareName);
			isUpdated = true;
		}
		String domoduleModel = message.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_MODEL);
		if (StringUtils.isNotBlank(domoduleModel) && !domoduleModel.equals(getModel())) {
			setModel(domoduleModel);
			LOGGER.debug("DomoduleModel update to: {}", domoduleModel);
			isUpdated = true;
		}
		
		String domoduleName = message.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_NAME);
		if (StringUtils.isNotBlank(domoduleName) && !domoduleName.equals(getName())) {
			setName(domoduleName);
			LOGGER.debug("DomoduleName update to: {}", domoduleName);
			isUpdated = true;
		}
		CommandParameter parameter = message.getParameter(ManagementCommandParameterDefinition.FIRMWARE_VERSION);
		if (parameter != null) {
			// Read as unsigned, giving a version in 0..65535.
			Integer firmwareVersion = parameter.getValueAsUnsignedShort();
			if (!firmwareVersion.equals(getFirmwareVersion())) {
				setFirmwareVersion(firmwareVersion);
				LOGGER.debug("FirmwareVersion update to: {}", firmwareVersion);
				isUpdated = true;
			}
		}

		// The first message that changes a field only initializes the domodule. For example, a
		// discovery that sets the name calls no hook, but a later message with a new name calls
		// domoduleUpdated().
		if (isUpdated && isInitialized) {
			domoduleUpdated();
		}
		isInitialized |= isUpdated;
	}

	/**
	 * Implementation specific method to be called when the domodule metadata is updated.
	 */
	protected abstract void domoduleUpdated();

	/**
	 * False until an update has changed at least one field.
	 */
	private boolean isInitialized;
    
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AbstractDomodule [id=");
		builder.append(id);
		builder.append(", model=");
		builder.append(model);
		builder.append(", name=");
		builder.append(name);
		builder.append(", description=");
		builder.append(description);
		builder.append(", firmwareId=");
		builder.append(firmwareId);
		builder.append(", firmwareVersion=");
		builder.append(firmwareVersion);
		builder.append(", firmwareName=");
		builder.append(firmwareName);
		builder.append(", metadata=");
		builder.append(metadata);
		builder.append("]");
		return builder.toString();
	}

}
