package org.eclipse.tm.terminal.view.ui.activator;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * A observer class for preference monitored stuff to manage
 * when the UI start the backend service,says python.This interface 
 * may be add more functions in the future.
 * </p>
 * 
 */

public interface IInitPreferenceLoadListener {
	
	/*
	 * When executable been applied or reset in preference page,do
	 * the callback to check if user add/modify the executable.If yes ,
	 * it will return the whole list of executables user setted
	 * 
	 * 
	 * @param executables specified executable list
	 
	 */
	
	void executablesChanged(List<Map<String,String>> executables);
}
