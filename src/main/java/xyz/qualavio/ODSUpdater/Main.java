package xyz.qualavio.ODSUpdater;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

/**
 * ODSUpdater main file
 * 
 */
public class Main {

	// the update server, set with -Dods.server
	static final String updateServer = System.getProperty("ods.server", "https://www.ods-updates.example/ods/downloads");

	public static void main(String[] args) throws IOException {
		// create a file variable for the odsapp
		File odsApp = new File(System.getProperty("user.dir") + "/OrderDisplaySystem.jar");
		// get the current folder
		String currDir = System.getProperty("user.dir");
		// if the program is being ran in the correct directory
		if (odsApp.exists()) {
			// update the image folder and version
			System.out.println("Found Order Display System!");
			// check for internet
			System.out.println("Checking for a valid internet connection...");
			if (isNetAvailable()) {
				System.out.println("Found valid internet connection!");
				System.out.println("Checking for updates");
				// get the online version
				URL versionTxt = new URL(updateServer + "/version.txt");
				Scanner vS = new Scanner(versionTxt.openStream());
				String version = vS.nextLine();
				vS.close();
				System.out.println("Current version online: " + version);
				// get the current version
				BufferedReader versionReader = new BufferedReader(new FileReader(currDir + "/version.txt"));
				String versionDL = versionReader.readLine();
				versionReader.close();
				System.out.println("Current version on computer: " + versionDL);
				// get the double value of the version (remove v)
				double offvNum = Double.parseDouble(versionDL.replaceAll("v", ""));
				double onvNum = Double.parseDouble(version.replace("v", ""));
				// if there is a update, update it
				if (onvNum > offvNum) {
					System.out.println("Update found!");
					// download both the version and jar
					System.out.println("Downloading Update");
					URL url2 = new URL(updateServer + "/OrderDisplaySystem.jar");
					FileUtils.copyURLToFile(url2, odsApp);
					BufferedWriter writer = new BufferedWriter(new FileWriter(currDir + "/version.txt", false));
					writer.write(version);
					writer.close();
				} else {
					System.out.println("No updates found");
				}
				// download files
				// download a txt file of all the images
				System.out.println("Looking for pictures");
				URL picsTxt = new URL(updateServer + "/images.txt");
				Scanner pS = new Scanner(picsTxt.openStream());
				// array of all the pictures
				String[] pics = pS.nextLine().split(",");
				pS.close();
				System.out.println("Found " + pics.length + " pictures!");
				System.out.println("Beginning download..");
				// for each picture in the array
				for (String pic : pics) {
					System.out.println("Downloading " + pic);
					// download the picture and replace
					URL picUrl = new URL(updateServer + "/images/" + pic);
					File currPic = new File(currDir + "/images/" + pic);
					FileUtils.copyURLToFile(picUrl, currPic);
				}
				System.out.println("Done downloading pictures");
			} else {
				System.out.println("No internet connection, running ODS");
			}
			System.out.println("Executing ODS");
			Runtime.getRuntime().exec("java -jar OrderDisplaySystem.jar");
		} else {
			System.out.println("Not running from right directory. Exiting");
		}
	}
	
	// net available code
	public static boolean isNetAvailable() {
	    try {
	        final URL url = new URL(updateServer);
	        final URLConnection conn = url.openConnection();
	        conn.connect();
	        conn.getInputStream().close();
	        return true;
	    } catch (Exception e) {
	        return false;
	    }
	}

}
