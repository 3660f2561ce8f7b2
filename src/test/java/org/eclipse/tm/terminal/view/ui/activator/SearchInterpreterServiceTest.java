/*
 * Checks the interpreter search against real files placed in the first two PATH folders. Each test
 * refills those folders, runs a scan, waits for it to finish and compares the reported name and
 * path maps as a set, so their order does not matter. One test checks that only listeners still
 * registered are told, once, with the very list the service keeps. Another sets a Windows os.name
 * to check how file extensions are handled.
 */
package org.eclipse.tm.terminal.view.ui.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * The surefire configuration sets PATH to a plain folder, a folder named python3.12 and a folder
 * that does not exist, in that order.
 */
public class SearchInterpreterServiceTest {

	private final String[] pathDirs=System.getenv("PATH").split(File.pathSeparator);
	private final File plain=new File(pathDirs[0]);
	private final File versioned=new File(pathDirs[1]);

	@Before
	public void fillPath() throws IOException {
		for(File dir:new File[]{plain, versioned}){
			File[] files=dir.listFiles();
			// listFiles returns null while a folder does not exist yet, as on a first run, so the
			// loop skips it and mkdirs then creates it.
			for(int i=0;files!=null&&i<files.length;i++){
				files[i].delete();
			}
			dir.mkdirs();
		}
		// python3-config, the non-executable python2 and the folder python4 are all expected to be
		// left out of the results.
		for(String name:new String[]{"python", "python3", "python3.11", "python3-config"}){
			file(plain, name).setExecutable(true);
		}
		file(plain, "python2");
		new File(plain, "python4").mkdir();
		// The expected name for this file is python3.12, taken from its folder, not python.
		file(versioned, "python").setExecutable(true);
	}

	@Test
	public void searchFindsInterpretersOnPath() throws Exception {
		SearchInterpreterService service=new SearchInterpreterService();
		scan(service);
		assertEquals(entries("python", new File(plain, "python"), "python3", new File(plain, "python3"),
				"python3.11", new File(plain, "python3.11"), "python3.12", new File(versioned, "python")), new HashSet<Map<String,String>>(service.getExecutables()));
		// Rescanning the same service must drop python3, so each scan's results replace the old
		// ones instead of adding to them.
		new File(plain, "python3").delete();
		scan(service);
		assertEquals(entries("python", new File(plain, "python"), "python3.11", new File(plain, "python3.11"),
				"python3.12", new File(versioned, "python")), new HashSet<Map<String,String>>(service.getExecutables()));
	}

	@Test
	public void registeredListenerIsToldOnceAndUnregisteredNever() throws Exception {
		SearchInterpreterService service=new SearchInterpreterService();
		final List<List<Map<String,String>>> removedCalls=new ArrayList<List<Map<String,String>>>();
		final List<List<Map<String,String>>> keptCalls=new ArrayList<List<Map<String,String>>>();
		final CountDownLatch told=new CountDownLatch(1);
		IInitPreferenceLoadListener removed=new IInitPreferenceLoadListener() {
			@Override
			public void executablesChanged(List<Map<String,String>> executables) {
				removedCalls.add(executables);
			}
		};
		service.registerPreferenceLoadListner(removed);
		service.registerPreferenceLoadListner(new IInitPreferenceLoadListener() {
			@Override
			public void executablesChanged(List<Map<String,String>> executables) {
				keptCalls.add(executables);
				told.countDown();
			}
		});
		service.unregisterPreferenceLoadListner(removed);
		// Unregistering a listener that was never registered must not throw or disturb the kept
		// one.
		service.unregisterPreferenceLoadListner(new IInitPreferenceLoadListener() {
			@Override
			public void executablesChanged(List<Map<String,String>> executables) {
			}
		});
		service.search();
		assertTrue(told.await(10, TimeUnit.SECONDS));
		assertTrue(service.finish());
		assertEquals(1, keptCalls.size());
		assertSame(service.getExecutables(), keptCalls.get(0));
		// Four entries, because fillPath runs before this test too: python, python3 and python3.11
		// in the first folder and the versioned python.
		assertEquals(4, keptCalls.get(0).size());
		assertTrue(removedCalls.isEmpty());
	}

	@Test
	public void windowsNamesNeedAnExtensionThatIsCutOff() throws Exception {
		for(String name:new String[]{"python.exe", "python3.8.exe", "python3.bat", "pythonw.exe", "python.txt"}){
			file(plain, name);
		}
		String osName=System.getProperty("os.name");
		// Set only around this scan and restored in finally, so later tests see the real os.name.
		System.setProperty("os.name", "Windows 10");
		try{
			SearchInterpreterService service=new SearchInterpreterService();
			scan(service);
			// Files without an extension and the pythonw and txt names are not expected, and
			// neither is the versioned folder's python.
			assertEquals(entries("python", new File(plain, "python.exe"), "python3.8", new File(plain, "python3.8.exe"),
					"python3", new File(plain, "python3.bat")),
					new HashSet<Map<String,String>>(service.getExecutables()));
		}finally{
			System.setProperty("os.name", osName);
		}
	}

	private static File file(File dir, String name) throws IOException {
		File file=new File(dir, name);
		file.createNewFile();
		return file;
	}

	private static void scan(IInitSearchService service) throws InterruptedException {
		service.search();
		long deadline=System.currentTimeMillis()+10000;
		// The deadline stops a scan that never finishes from hanging the build. The assert below
		// then fails the test instead.
		while(!service.finish()&&System.currentTimeMillis()<deadline){
			Thread.sleep(10);
		}
		assertTrue(service.finish());
	}

	/** Pairs of name and file. */
	private static Set<Map<String,String>> entries(Object... namesAndFiles) {
		Set<Map<String,String>> entries=new HashSet<Map<String,String>>();
		for(int i=0;i<namesAndFiles.length;i+=2){
			Map<String,String> entry=new HashMap<String,String>();
			entry.put(SearchInterpreterService.EXEC_NAME, (String)namesAndFiles[i]);
			// Absolute paths and exactly these two keys are needed, since map equality compares
			// every entry.
			entry.put(SearchInterpreterService.EXEC_PATH, ((File)namesAndFiles[i+1]).getAbsolutePath());
			entries.add(entry);
		}
		return entries;
	}
}
