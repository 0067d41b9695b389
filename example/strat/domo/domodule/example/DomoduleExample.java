/*
 * Builds a complete domodule stack on one MBassador bus, against a simulated link, and drives it
 * from the command line. The constructor creates the command protocol manager, the domodule
 * manager, the discovery manager with a single factory and the simulated link, all sharing the
 * same bus. It then subscribes the example itself, so registrations and updates land in two
 * blocking queues. main starts the link and asks for discovery, then waits for a registration. It
 * then requests metadata through a callback bridged to a future, sends a rename and waits for the
 * resulting update. The tests reuse this class as their fixture and reach into its public fields.
 */
package strat.domo.domodule.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

import strat.domo.domodule.api.bearer.BearerManager;
import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.BadParameterException;
import strat.domo.domodule.api.factory.DomoduleFactory;
import strat.domo.domodule.api.impl.domodule.AbstractDomodule;
import strat.domo.domodule.api.impl.event.DomoduleRegisteredEvent;
import strat.domo.domodule.api.impl.event.DomoduleUpdatedEvent;
import strat.domo.domodule.api.impl.manager.DiscoveryManagerImpl;
import strat.domo.domodule.api.impl.manager.DomoduleManagerImpl;
import strat.domo.domodule.api.impl.protocol.command.CommandDomoduleMessageFactoryImpl;
import strat.domo.domodule.api.impl.protocol.command.CommandProtocolManager;
import strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.sensor.SensorCommandSetDefinition;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.CommandResponseCallback;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;
import strat.domo.domodule.stubs.SimulatedBearerManager;

/**
 * The caller's part: wires the library on one bus, discovers the domodule on the simulated link,
 * asks for its metadata and renames it.
 * Usage: DomoduleExample &lt;id: 12 hex digits&gt; &lt;model&gt; &lt;name&gt; &lt;new name&gt;
 */
public class DomoduleExample {

    /** The one model that this example's factory makes domodules of. */
    public static final String EXAMPLE_MODEL = "EXAMPLE-LIGHT";

    /** The caller's domodule: found on a link, announces its updates on the bus. */
    public static class ExampleDomodule extends AbstractDomodule {
        /**
         * Link the domodule sends its commands over; getBearerManager returns it unchanged.
         */
        private BearerManager bearerManager;
        /**
         * Bus on which domoduleUpdated posts; it has to be the bus the example's handlers are
         * subscribed to, or updates go unseen.
         */
        private MBassador<Object> eventBus;

        /**
         * The scheduler is handed to the base class. DomoduleManagerImplTest passes null scheduler
         * and link, which works there because no command is sent.
         */
        public ExampleDomodule(DomoduleId id, ScheduledExecutorService scheduledExecutorService, BearerManager bearerManager,
                MBassador<Object> eventBus) {
            super(id, scheduledExecutorService);
            this.bearerManager = bearerManager;
            this.eventBus = eventBus;
        }

        @Override
        public BearerManager getBearerManager() {
            return bearerManager;
        }

        @Override
        protected Map<String, Object> getMetaDataForMessage() {
            // A fresh empty map on each call, so this domodule contributes no entries and no map
            // is shared between calls.
            return new HashMap<String, Object>();
        }

        @Override
        protected void domoduleUpdated() {
            // now() dispatches synchronously, so the DomoduleUpdatedEvent has reached every
            // handler, including the example's updated queue, before this returns.
            eventBus.post(new DomoduleUpdatedEvent(this)).now();
        }
    }

    /** The caller's factory for {@link #EXAMPLE_MODEL}. */
    public static class ExampleDomoduleFactory implements DomoduleFactory {
        private MBassador<Object> eventBus;
        private ScheduledExecutorService scheduledExecutorService;

        public ExampleDomoduleFactory(MBassador<Object> eventBus, ScheduledExecutorService scheduledExecutorService) {
            this.eventBus = eventBus;
            this.scheduledExecutorService = scheduledExecutorService;
        }

        /**
         * Returns null to decline a message whose model is not supported; otherwise returns a new
         * domodule bound to the given link and already filled from the announcement.
         */
        @Override
        public Domodule createDomodule(CommandDomoduleMessage announceDomoduleMessage, BearerManager bearerManager) {
            // If the model getter yields null for a message without that parameter, the singleton
            // set's contains is false and the message is declined as well.
            if (!getSupportedModel().contains(announceDomoduleMessage.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_MODEL))) {
                return null;
            }
            // The id comes from the announcement's source, so the domodule is registered and
            // looked up under the device's own id.
            ExampleDomodule domodule = new ExampleDomodule(announceDomoduleMessage.getSrcDomoduleId(), scheduledExecutorService,
                    bearerManager, eventBus);
            // Filled before returning, so the new domodule already carries the announced name and
            // model that the discovery tests read right after registration.
            domodule.updateDomoduleFromMessage(announceDomoduleMessage);
            return domodule;
        }

        @Override
        public Set<String> getSupportedModel() {
            // An immutable one-element set, and the same set createDomodule checks against.
            return Collections.singleton(EXAMPLE_MODEL);
        }
    }

    // The bus holds its listeners weakly: the example keeps every part it wires.
    public final MBassador<Object> eventBus = new MBassador<Object>();
    /**
     * One thread serves every domodule the factory creates, so their scheduled tasks run one at a
     * time; shutdown stops it.
     */
    public final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    public final CommandProtocolManager protocolManager;
    public final DomoduleManagerImpl domoduleManager;
    public final DiscoveryManagerImpl discoveryManager;
    public final SimulatedBearerManager link;
    /**
     * Filled by the bus handlers below; main and the tests poll these queues with a timeout
     * instead of sleeping.
     */
    public final BlockingQueue<Domodule> registered = new LinkedBlockingQueue<Domodule>();
    public final BlockingQueue<Domodule> updated = new LinkedBlockingQueue<Domodule>();

    /** Wires the library on one bus, with the simulated link to a device of this id, model and name. */
    public DomoduleExample(DomoduleId deviceId, String model, String name) {
        // All four command sets are handed to the message factory, so frames of any of them can be
        // parsed.
        Set<CommandSetDefinition<?, ?>> commandSets = new HashSet<CommandSetDefinition<?, ?>>(Arrays.<CommandSetDefinition<?, ?>> asList(
                new ManagementCommandSetDefinition(), new SensorCommandSetDefinition(), new ActuatorCommandSetDefinition(),
                new BootloaderCommandSetDefinition()));
        protocolManager = new CommandProtocolManager(eventBus, new CommandDomoduleMessageFactoryImpl(commandSets));
        domoduleManager = new DomoduleManagerImpl(eventBus);
        // The factory gets the same bus and scheduler, so the domodules it creates post updates
        // where this example listens.
        discoveryManager = new DiscoveryManagerImpl(eventBus, domoduleManager,
                Collections.<DomoduleFactory> singleton(new ExampleDomoduleFactory(eventBus, scheduledExecutorService)));
        // Simulated device with the given id, model and name; the tests read back the two
        // firmware-id bytes as "1234", along with the firmware name and version 3.
        link = new SimulatedBearerManager(eventBus, deviceId, model, name, new byte[] { 0x12, 0x34 }, "example-firmware", 3);
        // Subscribed last, once every field is set, so the handlers never run on a partly built
        // example.
        eventBus.subscribe(this);
    }

    @Handler
    public void onDomoduleRegistered(DomoduleRegisteredEvent event) {
        // The queue is unbounded, so add never blocks the dispatching thread.
        registered.add(event.getDomodule());
    }

    @Handler
    public void onDomoduleUpdated(DomoduleUpdatedEvent event) {
        updated.add(event.getDomodule());
    }

    /**
     * shutdownNow drops scheduled tasks that have not run yet, such as pending command timeouts,
     * before the bus is shut down.
     */
    public void shutdown() {
        scheduledExecutorService.shutdownNow();
        eventBus.shutdown();
    }

    public static void main(String[] args) throws Exception {
        // Exit code 2 for a wrong argument count, 1 for an id that does not parse.
        if (args.length != 4) {
            System.err.println("Usage: DomoduleExample <id: 12 hex digits> <model> <name> <new name>");
            System.exit(2);
        }
        DomoduleId deviceId;
        try {
            deviceId = new DomoduleId(args[0]);
        } catch (BadParameterException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            // Never reached after System.exit; it lets the compiler treat deviceId as assigned
            // below.
            return;
        }

        DomoduleExample example = new DomoduleExample(deviceId, args[1], args[2]);
        // The link is started before discovery goes out; the returned future is cancelled in the
        // finally block.
        Future<?> linkTask = example.link.start();
        try {
            example.discoveryManager.discoverDomodules();
            // Waits at most two seconds; null means no factory accepted the device or it did not
            // answer.
            Domodule domodule = example.registered.poll(2, TimeUnit.SECONDS);
            if (domodule == null) {
                System.out.println("No domodule was registered.");
                return;
            }
            System.out.println("Registered domodules: " + example.domoduleManager.getRegsiteredDomodules());

            // Bridges the callback to a blocking wait: onResponse completes it with the answer,
            // and onFailure completes it exceptionally so get throws.
            final CompletableFuture<CommandDomoduleMessage> answer = new CompletableFuture<CommandDomoduleMessage>();
            domodule.sendCommand(ManagementCommandDefinition.GET_DOMODULE_METADATA, new CommandResponseCallback() {
                @Override
                public void onResponse(CommandDomoduleMessage request, CommandDomoduleMessage response) {
                    answer.complete(response);
                }

                @Override
                public void onFailure(CommandDomoduleMessage request, Throwable cause) {
                    answer.completeExceptionally(cause);
                }
            });
            // This wait has no timeout; it returns once the domodule calls back, and a failure
            // such as the command timeout seen in AbstractDomoduleTest surfaces as
            // ExecutionException.
            CommandDomoduleMessage metadata = answer.get();
            System.out.println("Metadata: model=" + metadata.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_MODEL)
                    + ", name=" + metadata.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_NAME));

            // Sent without a callback; its effect is observed through the update the domodule
            // posts when its metadata changes.
            domodule.sendCommand(ManagementCommandDefinition.SET_DOMODULE_METADATA,
                    Collections.singletonList(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_NAME, args[3])));
            // Prints null if no update arrives within two seconds, e.g. when the new name equals
            // the old one, since only changes are posted.
            System.out.println("Updated: " + example.updated.poll(2, TimeUnit.SECONDS));
        } finally {
            // Runs on every path, including the early return above, cancelling the link task
            // before the scheduler and bus are shut down.
            linkTask.cancel(true);
            example.shutdown();
        }
    }
}
