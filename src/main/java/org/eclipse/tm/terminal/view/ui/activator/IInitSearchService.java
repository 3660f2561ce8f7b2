package org.eclipse.tm.terminal.view.ui.activator;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * A Factory class for managing UI background search service.
 * It will call backend daemon to start then,based on 
 * 'search' method.The backend service interface will be add later.
 * </p>
 * 
 */

public interface IInitSearchService {
	
	/**
	 * register listener to list,it will be firedt when preference data changed
	 * The listener registed will get notification when user
	 * click 'Apply' or 'OK' button in preference page.
	 * @param listener 
	 * 			executables listener from preference page
	 */
	
	void registerPreferenceLoadListner(IInitPreferenceLoadListener listener);
	
	/**
	 * unregister listener to list, after user OK the preference page,the 
	 * registed listener should be unregist to prevent notification lost.
	 * @param listener 
	 * 			executables listener to unregist
	 */
	
	void unregisterPreferenceLoadListner(IInitPreferenceLoadListener listener);
	
	
	/**
	 * Search possible executables service in the background.
	 * The function returns immediately; use finish() to check
	 * whether the search has completed.
	 */
	
	void search();
	
	/**
	 * This function is called to ensure backend is initiated,
	 * The user should ensure this API should be called after constructor
	 * because not all message command will call search function when UI
	 * start.
	 * 
	 * @return true or false
	 */
	
	boolean finish();
	
	/**
	 * @return the executables
	 */
	public List<Map<String, String>> getExecutables();
}
