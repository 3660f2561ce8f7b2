/*
 * Scans every directory on the PATH environment variable on a background thread for files whose
 * names look like a python interpreter, and records each as a map of display name and absolute
 * path. Once the scan ends, it sets the completion flag read by finish() and passes the list to
 * each registered listener. Listeners must be registered before search() to be told of the result.
 * getExecutables() hands out the same list that the scan fills and that search() clears.
 */
package org.eclipse.tm.terminal.view.ui.activator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;

/**
 * <p>
 * A mechanism for managing Search execute scripts of specified name .
 * </p>
 * 
 */
public class SearchInterpreterService implements IInitSearchService{

	/**
	 * Each entry holds two keys, EXEC_NAME and EXEC_PATH.
	 */
	private final List<Map<String,String>> executables=new CopyOnWriteArrayList<Map<String,String>>();
	public static final String EXEC_NAME="Name";
	public static final String EXEC_PATH="Path";
	public static final String SEARCH_KEY="python";

	private Thread searchPythonThread=null;

	/**
	 * Set by the scan thread once all PATH directories are read and cleared by search(), so
	 * finish() stays false until a scan ends.
	 */
	private volatile boolean initialized=false;

	private List<IInitPreferenceLoadListener> listeners=new CopyOnWriteArrayList<IInitPreferenceLoadListener>();

	@Override
	public void registerPreferenceLoadListner(
			IInitPreferenceLoadListener listener) {
		listeners.add(listener);	
	}

	@Override
	public void unregisterPreferenceLoadListner(
			IInitPreferenceLoadListener listener) {
		try{
			// indexOf returns -1 for a listener that was never registered, and remove(-1) then
			// throws, so the catch makes that case do nothing. Only the first registration is
			// removed.
			listeners.remove(listeners.indexOf(listener));
		}catch(IndexOutOfBoundsException e){

		}
	}

	@Override
	public List<Map<String, String>> getExecutables() {
		return executables;
	}

	public SearchInterpreterService() {
		this.searchPythonThread=new Thread(){

			@Override
			public void run() {

				//core function
				String[] pathDirs=System.getenv("PATH").split(File.pathSeparator);

				for(int i=0;i<pathDirs.length;i++){
					// listFiles gives null for missing or unreadable entries, and those
					// directories are skipped.
					File[] files=new File(pathDirs[i]).listFiles();
					if(files!=null){
						for(int j=0;j<files.length;j++){
							if(files[j]!=null&&files[j].getName()!=null&&!files[j].isDirectory()){
								String executableName=getExecutableName(files[j]);
								if(executableName!=null&&matchKey(executableName)){
									Map<String,String> map=new HashMap<String, String>();
									File parentFile=files[j].getParentFile();
									// A file inside a directory whose own name matches, such as a
									// folder named "python3", is listed under that folder's name.
									if(parentFile!=null&&matchKey(parentFile.getName())){
										executableName=parentFile.getName();
									}
									map.put(EXEC_NAME, executableName);
									map.put(EXEC_PATH, files[j].getAbsolutePath());
									executables.add(map);
								}
							}
						}
					}
				}	

				initialized=true;
				for(IInitPreferenceLoadListener listener:listeners)
				{
					// The listeners are called on the scan thread, not on the caller's thread.
					listener.executablesChanged(executables);
				}
			}
		};
	}
	/*
	 * Returns the name of the given file if it looks like a python
	 * executable (on Windows without its extension), otherwise null.
	 * 
	 * */

	private String getExecutableName(File file) {
		String name = file.getName();
		if (name.toLowerCase().startsWith(SEARCH_KEY)) {
			if (Platform.getOS().equals("win32")) {		
				if (name.toLowerCase().endsWith(".exe")|| name.toLowerCase().endsWith(".com")  || name.toLowerCase().endsWith(".bat") || name.toLowerCase().endsWith(".cmd")) {
					// Only the last extension is cut, so "python3.8.exe" becomes "python3.8".
					name = name.substring(0, name.lastIndexOf('.'));
				} else {
					name = null;
				}
			} else {
				// Elsewhere the file must be executable, and any extension is kept.
				if (!(file.canExecute()))
					name = null;
			}
		} else {
			name = null;

		}
		return name;
	}

	@Override
	public boolean finish() {
		return initialized;
	}

	@Override
	public void search() {
		initialized=false;
		executables.clear();
		// A thread starts only once, so each search runs the scan on a new one.
		new Thread(searchPythonThread).start();
	}

	/**
	 * Only match the following three model :pythonx.x  pythonx	python
	 */
	private boolean matchKey(String str){

		Pattern pattern1=Pattern.compile("python", Pattern.CASE_INSENSITIVE);
		Pattern pattern2=Pattern.compile("python[0-9]+", Pattern.CASE_INSENSITIVE);
		Pattern pattern3=Pattern.compile("python[0-9]+\\.[0-9]+", Pattern.CASE_INSENSITIVE);

		Matcher matcher1=pattern1.matcher(str);
		Matcher matcher2=pattern2.matcher(str);
		Matcher matcher3=pattern3.matcher(str);


		// matches() needs the whole name to fit, so "python3" and "python3.11" pass but
		// "python3-config" fails.
		if(matcher1.matches()||matcher2.matches()||matcher3.matches()){
			return true;
		}
		return false;	
	}
}
