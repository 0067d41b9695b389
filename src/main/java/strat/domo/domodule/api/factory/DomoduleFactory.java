/*
 * Builds a Domodule from an announcement command message and a bearer, and reports the set of
 * model names it supports.
 */
package strat.domo.domodule.api.factory;

import java.util.Set;

import strat.domo.domodule.api.bearer.BearerManager;
import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;

public interface DomoduleFactory {
    Domodule createDomodule(CommandDomoduleMessage announceDomoduleMessage, BearerManager bearerManager);    

    Set<String> getSupportedModel();
    
}
