/*
 * STAND-IN: this is not the real radio/serial link, nor a real device. It stands in for the
 * BearerManager of a home-automation server and for one domodule on its link, so that the library
 * can be run and tested on a machine with no radio or serial port. The device answers from its own
 * state: DISCOVER, GET_DOMODULE_METADATA and SET_DOMODULE_METADATA; anything else gets no answer.
 */
package strat.domo.domodule.stubs;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strat.domo.domodule.api.bearer.BearerManager;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.CorruptedDataException;
import strat.domo.domodule.api.impl.event.DomoduleMessageReceivedEvent;
import strat.domo.domodule.api.impl.event.DomoduleMessageSentEvent;
import strat.domo.domodule.api.impl.event.SendDomoduleMessageEvent;
import strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImpl;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolParsingException;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public class SimulatedBearerManager implements BearerManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimulatedBearerManager.class);

    private MBassador<Object> eventBus;
    private Map<String, String> parameters = new HashMap<String, String>();
    /** The device's answers, as raw bytes on the link, waiting for the receive loop. */
    private BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();

    private DomoduleId deviceId;
    private String model;
    private String name;
    private byte[] firmwareId;
    private String firmwareName;
    private int firmwareVersion;

    public SimulatedBearerManager(MBassador<Object> eventBus, DomoduleId deviceId, String model, String name,
            byte[] firmwareId, String firmwareName, int firmwareVersion) {
        this.eventBus = eventBus;
        this.deviceId = deviceId;
        this.model = model;
        this.name = name;
        this.firmwareId = firmwareId;
        this.firmwareName = firmwareName;
        this.firmwareVersion = firmwareVersion;
        eventBus.subscribe(this);
    }

    @Handler
    public void onSendDomoduleMessage(SendDomoduleMessageEvent event) throws IOException {
        sendMessage(event.getDomoduleMessage());
    }

    @Override
    public boolean sendMessage(DomoduleMessage message) throws IOException {
        byte[] bytes = message.toByteArray();
        if (message.getDstDomoduleId().equals(deviceId) || message.getDstDomoduleId().equals(DomoduleId.BROADCAST_DOMODULE_ID)) {
            answer(bytes);
        }
        eventBus.post(new DomoduleMessageSentEvent(message)).now();
        return true;
    }

    /** The device: reads the request with the library's parser and answers from its own state. */
    private void answer(byte[] bytes) throws IOException {
        CommandDomoduleMessage request;
        try {
            CommandSetDefinition<?, ?> managementCommandSet = ManagementCommandDefinition.DISCOVER.getCommandSetDefinition();
            request = new CommandDomoduleMessageFactoryImpl(Collections.<CommandSetDefinition<?, ?>> singleton(managementCommandSet))
                    .getCommandDomoduleMessage(new DomoduleMessage(bytes));
        } catch (CorruptedDataException | ProtocolParsingException e) {
            LOGGER.info("The simulated device does not understand {}: {}", Hex.encodeHexString(bytes), e.getMessage());
            return;
        }

        ManagementCommandDefinition command;
        if (request.getCommand() == ManagementCommandDefinition.DISCOVER) {
            command = ManagementCommandDefinition.DISCOVERY_NOTIFICATION;
        } else if (request.getCommand() == ManagementCommandDefinition.GET_DOMODULE_METADATA) {
            command = ManagementCommandDefinition.DOMODULE_METADATA;
        } else if (request.getCommand() == ManagementCommandDefinition.SET_DOMODULE_METADATA) {
            name = request.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_NAME);
            command = ManagementCommandDefinition.DOMODULE_METADATA;
        } else {
            return;
        }

        CommandDomoduleMessage response = new CommandDomoduleMessage(deviceId, request.getSrcDomoduleId(), request.getTransactionId());
        response.setCommandSet(command.getCommandSetDefinition());
        response.setCommand(command);
        response.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_MODEL, model));
        response.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_NAME, name));
        response.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.FIRMWARE_ID, firmwareId));
        response.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.FIRMWARE_NAME, firmwareName));
        response.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.FIRMWARE_VERSION, (short) firmwareVersion));
        received.add(response.toByteArray());
    }

    /** The receive loop: posts each frame that comes in from the link until the thread is interrupted. */
    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                byte[] bytes = received.take();
                eventBus.post(new DomoduleMessageReceivedEvent(new DomoduleMessage(bytes), this)).now();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (CorruptedDataException e) {
            LOGGER.error("Corrupted frame on the simulated link.", e);
        }
    }

    @Override
    public Future<?> start() throws IOException {
        FutureTask<Void> task = new FutureTask<Void>(this, null);
        new Thread(task, getName()).start();
        return task;
    }

    @Override
    public void setParameters(Map<String, String> parameters) throws Exception {
        this.parameters = new HashMap<String, String>(parameters);
    }

    @Override
    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public String getName() {
        return "simulated-link-" + deviceId;
    }
}
