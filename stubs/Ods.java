// Stand-in for ODS, the program that the updater downloads and starts: it only marks that it was started.
import java.nio.file.Files;
import java.nio.file.Paths;

public class Ods {

	public static void main(String[] args) throws Exception {
		Files.write(Paths.get("ods-started.txt"), "ODS started\n".getBytes());
	}
}
