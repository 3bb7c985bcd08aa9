/*
 * Stand-in for libsuperuser's Shell (not served by the registries here): SU.run runs a command in a
 * root shell started with `su`.
 */
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Shell {

	public static class SU {

		/**
		 * Runs the command in a root shell and blocks until it ends. Returns the lines it printed, or
		 * null when no root shell could be run.
		 */
		public static List<String> run(String command) {
			try {
				Process su = new ProcessBuilder("su").redirectError(ProcessBuilder.Redirect.DISCARD).start();
				try (Writer in = new OutputStreamWriter(su.getOutputStream())) {
					// The shell itself exits 0, so any other status is su's own failure.
					in.write(command + "\nexit 0\n");
				}
				List<String> lines = new ArrayList<String>();
				BufferedReader out = new BufferedReader(new InputStreamReader(su.getInputStream()));
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					lines.add(line);
				}
				return su.waitFor() == 0 ? lines : null;
			} catch (IOException | InterruptedException e) {
				return null;
			}
		}
	}
}
