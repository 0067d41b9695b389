/*
 * Exercises AbstractDomodule's command path through the example stack: each test discovers a fresh
 * simulated device, sends commands and waits on a CompletableFuture that doubles as the response
 * callback. The cases are a response matched to its transaction on a slow link, an unanswered
 * command timing out, a response racing its own timeout, and metadata updates posted only on
 * change. @Before and @After give each test its own link task, scheduler and bus.
 */
package strat.domo.domodule.api.impl.domodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.engio.mbassy.listener.Handler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.impl.event.DomoduleMessageSentEvent;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.CommandParameter;
import strat.domo.domodule.api.protocol.command.CommandResponseCallback;
import strat.domo.domodule.example.DomoduleExample;
import strat.domo.domodule.example.DomoduleExample.ExampleDomodule;

public class AbstractDomoduleTest {

    /** Completes with the response, or fails with the cause that the domodule gives. */
    private static class ResponseFuture extends CompletableFuture<CommandDomoduleMessage> implements CommandResponseCallback {
        /**
         * Kept from onResponse so a test can compare the request's transaction and command with
         * the response.
         */
        private CommandDomoduleMessage request;

        @Override
        public void onResponse(CommandDomoduleMessage request, CommandDomoduleMessage response) {
            this.request = request;
            complete(response);
        }

        @Override
        public void onFailure(CommandDomoduleMessage request, Throwable cause) {
            // Makes get throw ExecutionException with this cause; once the future is complete,
            // further calls to either method change nothing.
            completeExceptionally(cause);
        }
    }

    private DomoduleExample example;
    private Future<?> link;
    private Domodule domodule;

    @Before
    public void discoverTheDevice() throws Exception {
        example = new DomoduleExample(new DomoduleId("0a0b0c0d0e0f"), DomoduleExample.EXAMPLE_MODEL, "kitchen");
        link = example.link.start();
        example.discoveryManager.discoverDomodules();
        // Up to two seconds for the registration; failing here stops the test before any command
        // is sent.
        domodule = example.registered.poll(2, TimeUnit.SECONDS);
        assertNotNull(domodule);
    }

    @After
    public void shutdown() {
        // The link task is cancelled before the scheduler and bus are shut down.
        link.cancel(true);
        example.shutdown();
    }

    @Test
    public void theResponseReachesTheCallbackOfItsTransaction() throws Exception {
        // a slow link: the device's answer is received before sendMessage returns
        Object slowLink = new Object() {
            @Handler
            public void onSent(DomoduleMessageSentEvent event) throws InterruptedException {
                // Holds the thread dispatching the sent event for 200 ms.
                Thread.sleep(200);
            }
        };
        example.eventBus.subscribe(slowLink);
        ResponseFuture callback = new ResponseFuture();

        domodule.sendCommand(ManagementCommandDefinition.GET_DOMODULE_METADATA, callback);

        // Three seconds leaves ample room beyond the 200 ms delay.
        CommandDomoduleMessage response = callback.get(3, TimeUnit.SECONDS);
        assertSame(ManagementCommandDefinition.DOMODULE_METADATA, response.getCommand());
        // Equal transaction ids show the answer reached the callback of the request that caused
        // it.
        assertEquals(callback.request.getTransactionId(), response.getTransactionId());
        assertSame(ManagementCommandDefinition.GET_DOMODULE_METADATA, callback.request.getCommand());
        example.eventBus.unsubscribe(slowLink);
    }

    @Test
    public void aCommandWithNoAnswerFailsByTimeout() throws Exception {
        ResponseFuture callback = new ResponseFuture();

        // The simulated device sends no reply to RESET, so only the timeout can end this command.
        domodule.sendCommand(ManagementCommandDefinition.RESET, callback);

        // The seven-second wait must exceed the domodule's command timeout; otherwise get throws a
        // bare TimeoutException, not ExecutionException, and the assertion fails.
        ExecutionException failure = assertThrows(ExecutionException.class, () -> callback.get(7, TimeUnit.SECONDS));
        assertTrue(failure.getCause() instanceof TimeoutException);
    }

    @Test
    public void aResponseArrivingAsTheTimeoutFiresReachesOnlyOnResponse() throws Exception {
        // the timeout task runs on the scheduler thread while the response cancels it
        ScheduledExecutorService timeoutFiringOnCancel = new ScheduledThreadPoolExecutor(1) {
            @Override
            @SuppressWarnings("unchecked")
            public <V> ScheduledFuture<V> schedule(Callable<V> timeout, long delay, TimeUnit unit) {
                return (ScheduledFuture<V>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ScheduledFuture.class },
                        (proxy, method, args) -> {
                            timeout.call();
                            return false;
                        });
            }
        };
        // An id the simulated device does not have, so nothing answers except the message built
        // below.
        DomoduleId unanswered = new DomoduleId("010203040506");
        // Built directly with the racing scheduler and not registered with the managers, so only
        // this test delivers messages to it.
        ExampleDomodule racing = new ExampleDomodule(unanswered, timeoutFiringOnCancel, example.link, example.eventBus);
        ResponseFuture callback = new ResponseFuture();
        racing.sendCommand(ManagementCommandDefinition.GET_DOMODULE_METADATA, callback);

        CommandDomoduleMessage response = new CommandDomoduleMessage(unanswered, DomoduleId.SERVER_DOMODULE_ID, 1);
        response.setCommandSet(ManagementCommandDefinition.DOMODULE_METADATA.getCommandSetDefinition());
        response.setCommand(ManagementCommandDefinition.DOMODULE_METADATA);
        // Delivered straight to the domodule, bypassing the bus and the link.
        racing.onMessageReceived(response);

        // The callback must hold the response itself, not the timeout failure that fired during
        // the cancel.
        assertSame(response, callback.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void metadataFollowsTheDeviceAndOnlyChangesAreUpdates() throws Exception {
        // These values come from the arguments DomoduleExample's constructor gives the simulated
        // link; its two firmware-id bytes read back as "1234".
        assertEquals("kitchen", domodule.getName());
        assertEquals(DomoduleExample.EXAMPLE_MODEL, domodule.getModel());
        assertEquals("1234", domodule.getFirmwareId());
        assertEquals("example-firmware", domodule.getFirmwareName());
        assertEquals(Integer.valueOf(3), domodule.getFirmwareVersion());

        ResponseFuture unchanged = new ResponseFuture();
        domodule.sendCommand(ManagementCommandDefinition.GET_DOMODULE_METADATA, unchanged);
        unchanged.get(3, TimeUnit.SECONDS);
        // A reply that repeats the known metadata posts no update.
        assertTrue(example.updated.isEmpty());

        domodule.sendCommand(ManagementCommandDefinition.SET_DOMODULE_METADATA,
                Collections.singletonList(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_NAME, "hall")));
        // Renaming changes the metadata, so the same domodule instance is posted as updated.
        assertSame(domodule, example.updated.poll(2, TimeUnit.SECONDS));
        assertEquals("hall", domodule.getName());
    }
}
