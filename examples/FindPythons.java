/*
 * Example caller: runs the search for python interpreters on PATH and prints what it is told.
 * Run against the built classes: java -cp target/classes examples/FindPythons.java
 */
import java.util.List;
import java.util.Map;

import org.eclipse.tm.terminal.view.ui.activator.IInitPreferenceLoadListener;
import org.eclipse.tm.terminal.view.ui.activator.IInitSearchService;
import org.eclipse.tm.terminal.view.ui.activator.SearchInterpreterService;

public class FindPythons {

	public static void main(String[] args) throws InterruptedException {
		IInitSearchService service=new SearchInterpreterService();
		service.registerPreferenceLoadListner(new IInitPreferenceLoadListener() {

			@Override
			public void executablesChanged(List<Map<String, String>> executables) {
				for(Map<String,String> executable:executables){
					System.out.println(executable.get(SearchInterpreterService.EXEC_NAME)+"\t"
							+executable.get(SearchInterpreterService.EXEC_PATH));
				}
			}
		});
		service.search();
		while(!service.finish()){
			Thread.sleep(50);
		}
		System.out.println(service.getExecutables().size()+" found");
	}
}
