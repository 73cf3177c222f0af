/*
 * Runs shell commands in a child shell process, optionally under su, and can detect whether su
 * yields root. The static shell field holds the program each run starts. It defaults to sh;
 * isSuAvailable probes each su path by running id through it and keeps the first that reports uid
 * 0, and setShell overrides it directly. getProcessOutput, execWithOutput and runCommand start
 * whatever shell currently holds, while exec always starts plain sh. Every run writes the commands
 * and then exit to stdin, drains stdout and stderr on InputStreamHandler threads, waits for the
 * process, and finally closes stdin and destroys the process.
 */
package com.belrolia.batrsaver.util.settings;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellInterface {
    private final static String TAG = "ShellInterface";

    private static String shell = "sh";
    /**
     * Tried in this order by checkSu; isSu counts shell as root-capable only when it equals one of
     * these strings exactly.
     */
    private static final String[] SU_COMMANDS = { "su", "/system/xbin/su", "/system/bin/su" };
    private static final String EXIT = "exit\n";

    private static synchronized boolean isSu() {
        if (shell != null) {
            for (String suCommand : SU_COMMANDS) {
                if (shell.equals(suCommand))
                    return true;
            }
        }
        return false;
    }

    public static synchronized boolean isSuAvailable() {
        // When shell is not already an su path, probing replaces it with the first su path that
        // gives uid 0, or resets it to sh if none does.
        if (!isSu())
            checkSu();
        return isSu();
    }

    public static synchronized void setShell(String shell) {
        ShellInterface.shell = shell;
    }

    private static boolean checkSu() {
        for (String suCommand : SU_COMMANDS) {
            // shell is set before the probe because isRootUid runs id through the current shell,
            // and on success this su path stays selected.
            shell = suCommand;
            if (isRootUid()) {
                return true;
            }
        }
        // none of the su binaries gave a root uid, fall back to sh
        shell = "sh";
        return false;
    }

    private static final String[] TEST_COMMANDS = { "id", "/system/xbin/id", "/system/bin/id" };

    /**
     * matches() needs the whole output to match and . does not cross newlines, so only single-line
     * output counts. For example, "uid=0(root) gid=0(root)" yields group "0", while
     * "uid=10087(u0_a87) ..." is not root.
     */
    private static final Pattern UID_PATTERN = Pattern.compile("^uid=(\\d+).*?");

    private static boolean isRootUid() {
        boolean isRoot;

        String id = null;
        // Tries each id binary in turn and stops at the first that prints something; a failed run
        // returns null and the loop moves on.
        for (String testCommand : TEST_COMMANDS) {
            id = getProcessOutput(testCommand);
            Log.e("RU", "su out: " + id);
            if (id != null && id.length() > 0) {
                break;
            }
        }

        if (id != null && id.length() != 0) {
            Matcher uid = UID_PATTERN.matcher(id);
            isRoot = uid.matches() && "0".equals(uid.group(1));
        } else {
            isRoot = false;
        }

        return isRoot;
    }

    /**
     * Reads one process stream on its own thread so the child does not block on a full pipe. With
     * sink true the bytes are discarded and output stays null, so getOutput is only called on
     * non-sink handlers.
     */
    private static class InputStreamHandler extends Thread {
        private final InputStream stream;
        private final boolean sink;
        StringBuffer output;

        public String getOutput() {
            return output.toString();
        }

        InputStreamHandler(InputStream stream, boolean sink) {
            this.sink = sink;
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                if (!sink) {
                    output = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                    String read;
                    boolean first = true;
                    // readLine strips line ends and lines are rejoined with "\n" and no trailing
                    // newline, so "a\nb\n" from the process becomes "a\nb".
                    while ((read = br.readLine()) != null) {
                        if (first) {
                            first = false;
                        } else {
                            output.append("\n");
                        }
                        output.append(read);
                    }
                } else {
                    while (stream.read() != -1)
                        ;
                }
            } catch (IOException e) {
            }
        }

    }

	public static String getProcessOutput(String... commands) {
	    String outputString = null;
	
	    DataOutputStream STDIN = null;
	    Process process = null;
	    try {
	        process = Runtime.getRuntime().exec(shell);
	
	        STDIN = new DataOutputStream(process.getOutputStream());
	        InputStreamHandler STDOUT = new InputStreamHandler(process.getInputStream(), false);
	
	        STDOUT.start();
	        InputStreamHandler STDERR = new InputStreamHandler(process.getErrorStream(), true);
	        STDERR.start();
	
	        for (String write : commands) {
	            STDIN.writeBytes(write + '\n');
	            STDIN.flush();
	        }
	        STDIN.writeBytes(EXIT);
	        STDIN.flush();
	
	        int exitValue = process.waitFor();
	        exitValue = process.waitFor();
	
	        // The process can exit before the reader thread has consumed all buffered output.
	        // Waiting until the thread ends makes the full text, and the output field it wrote,
	        // visible here.
	        while (STDOUT.isAlive()) {
	            Thread.sleep(1);
	        }
	
	        outputString = STDOUT.getOutput();
	
	    } catch (Exception ex) {
	        // Any failure, such as a missing shell binary or an interrupted wait, is only logged,
	        // and the method returns null.
	        String message = ex.getMessage();
	        Log.e(TAG, "runCommand error: " + message);
	
	    } finally {
	        // Cleanup runs on every path, and destroy ends the shell if it is still running after
	        // a failure.
	        try {
	            if (STDIN != null)
	                STDIN.close();
	            if (process != null)
	                process.destroy();
	        } catch (Exception ex) {
	        }
	    }
	
	    return outputString;
	}

	/**
	 * Will execute with root silently if su is available
	 * 
	 * @param command
	 */

	public static String execWithOutput(String command) {
	
		// Same steps as getProcessOutput for a single command. It runs as root only if shell
		// currently holds an su path, chosen by isSuAvailable or setShell.
		String outputString = null;
	
	    DataOutputStream STDIN = null;
	    Process process = null;
	    try {
	        process = Runtime.getRuntime().exec(shell);
	
	        STDIN = new DataOutputStream(process.getOutputStream());
	        InputStreamHandler STDOUT = new InputStreamHandler(process.getInputStream(), false);
	        STDOUT.start();
	        InputStreamHandler STDERR = new InputStreamHandler(process.getErrorStream(), true);
	        STDERR.start();
	
	        STDIN.writeBytes(command + '\n');
	        STDIN.flush();
	        STDIN.writeBytes(EXIT);
	        STDIN.flush();
	
	        int exitValue = process.waitFor();
	        exitValue = process.waitFor();
	
	        while (STDOUT.isAlive()) {
	            Thread.sleep(1);
	        }
	        outputString = STDOUT.getOutput();
	    } catch (Exception ex) {
	        String message = ex.getMessage();
	        Log.e(TAG, "runCommand error: " + message);
	    } finally {
	        try {
	            if (STDIN != null)
	                STDIN.close();
	            if (process != null)
	                process.destroy();
	        } catch (Exception ex) {
	        }
	    }
	    return outputString;
	}

    public static boolean runCommand(String... commands) {
        // true means the shell started and was waited for without an exception; the commands' exit
        // status is not read.
        boolean successful = true;
        DataOutputStream STDIN = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shell);

            STDIN = new DataOutputStream(process.getOutputStream());
            // Both streams are discarded because nothing is returned, but they are still drained.
            new InputStreamHandler(process.getInputStream(), true).start();
            new InputStreamHandler(process.getErrorStream(), true).start();

            for (String write : commands) {
                STDIN.writeBytes(write + '\n');
                STDIN.flush();
            }

            STDIN.writeBytes(EXIT);
            STDIN.flush();

            int exitValue = process.waitFor();
            exitValue = process.waitFor();
        } catch (Exception ex) {
            String message = ex.getMessage();
            Log.e(TAG, "runCommand error: " + message);
            successful = false;
        } finally {
            try {
                if (STDIN != null)
                    STDIN.close();
                if (process != null)
                    process.destroy();
            } catch (Exception ex) {
            }
        }
        return successful;
    }

    /**
     * Runs the command in a plain sh shell, without root.
     * 
     * @param command
     */
    public static boolean exec(String command) {
        boolean successful = true;
        DataOutputStream STDIN = null;
        Process process = null;
        try {
            // Ignores the shell field, so this never runs under su even after isSuAvailable picked
            // one.
            process = Runtime.getRuntime().exec("sh");

            STDIN = new DataOutputStream(process.getOutputStream());
            new InputStreamHandler(process.getInputStream(), true).start();
            new InputStreamHandler(process.getErrorStream(), true).start();

            STDIN.writeBytes(command + '\n');
            STDIN.flush();

            STDIN.writeBytes(EXIT);
            STDIN.flush();

            int exitValue = process.waitFor();
            exitValue = process.waitFor();
        } catch (Exception ex) {
            String message = ex.getMessage();
            Log.e(TAG, "runCommand error: " + message);
            successful = false;
        } finally {
            try {
                if (STDIN != null)
                    STDIN.close();
                if (process != null)
                    process.destroy();
            } catch (Exception ex) {
            }
        }
        return successful;
    }
}
