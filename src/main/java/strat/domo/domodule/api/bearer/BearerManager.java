/*
 * Interface for a runnable transport that sends DomoduleMessage objects, reports each send as a
 * boolean, holds string parameters and returns a Future when started.
 */
package strat.domo.domodule.api.bearer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Future;

import strat.domo.domodule.api.message.DomoduleMessage;

public interface BearerManager extends Runnable {
    boolean sendMessage(DomoduleMessage message) throws IOException;
    
    void setParameters(Map<String, String> parameters) throws Exception;
    
    Map<String, String> getParameters();
    
    String getName();

    Future<?> start() throws IOException;
}
