// Stand-in for the Order Display System, the program that ODSUpdater downloads and starts:
// it only leaves ods-started.txt in its working folder to show that it was started.
import java.nio.file.Files;
import java.nio.file.Paths;

public class Ods {

	public static void main(String[] args) throws Exception {
		Files.write(Paths.get("ods-started.txt"), ("ODS started " + new java.util.Date() + "\n").getBytes());
	}
}
