/*
 * Contract for registering, unregistering and looking up domodules, either by the Domodule itself,
 * by its DomoduleId or by a string id.
 */
package strat.domo.domodule.api.manager;

import java.util.Collection;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.DomoduleAlreadyRegisteredException;
import strat.domo.domodule.api.exception.MissingPropertyException;

// gérer les domodule qui sont enregistrés
public interface DomoduleManager {
	/**
	 * The declared exceptions let an implementation refuse a domodule that lacks a required
	 * property or one that is already registered.
	 */
	public void register(Domodule domodule) throws MissingPropertyException, DomoduleAlreadyRegisteredException;	//Vérification de valeur de propriétés
	public Domodule unregister(Domodule domodule);
	public Domodule unregister(DomoduleId domoduleId);
	public Collection<Domodule> getRegsiteredDomodules();
	public Domodule getDomoduleById(String id);
	public Domodule getDomoduleById(DomoduleId domoduleId);
}
