/*
 * Reports whether the device appears rooted by combining three probes. One asks the shell for su
 * through which. One checks fixed directories and the PATH directories for an executable su file.
 * One reads the permission bits of the first su found in a path list. checkRootAll logs each
 * probe, then returns true at the first probe that succeeds, in short-circuit order. Each probe
 * catches its own errors and reports false, so a failing probe counts as not rooted instead of
 * aborting the check.
 */
package com.brideria.mobile.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class CheckRoot {

    /**
     * The log lines run every probe once more, so each probe executes twice per call and
     * checkRootFile runs three times.
     */
    public static boolean checkRootAll() {

        Log.d("checkroot1", "" + checkSuFile());
        Log.d("checkroot2", "" + isRootSystem());
        Log.d("checkroot3", "" + isCanExecute(checkRootFile()));
        Log.d("checkroot4", checkRootFile() + "" + "   1");

        return checkSuFile() || isRootSystem() || isCanExecute(checkRootFile());
    }

    private static boolean checkSuFile() {
        Process process = null;
        BufferedReader in = null;
        try {

            // which prints a path only when su is on the shell's PATH, so any first output line
            // counts as found; no output or a failed exec gives false.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }

        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Returns the first existing path in list order, or an empty string when none exists;
     * isCanExecute then passes that empty string as the ls argument.
     */
    private static String checkRootFile() {

        String root_path = "";
        String[] paths1 = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths1) {
            File suFile = new File(path);
            if (suFile.exists()) {
                root_path = suFile.toString();
                break;
            }
        }
        return root_path;
    }

    /**
     * Parses ls -l output such as "-rwsr-xr-x". Index 3 is the owner execute slot, where 's' means
     * setuid plus execute and 'x' means plain execute. Lines shorter than four characters, or no
     * output, give false.
     */
    private static boolean isCanExecute(String filePath) {
        Process process = null;

        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader in = new BufferedReader(new
                    InputStreamReader(process.getInputStream()));

            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    // Launches su and destroys it at once; the returned result rests on the
                    // permission bits alone.
                    Runtime.getRuntime().exec("su ").destroy();
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Starts su, writes exit to its input and waits for it; an exit status of 0 means su ran.
     */
    private static boolean checkRootExecutable() {
        DataOutputStream dos = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            dos.writeBytes("exit\n");
            dos.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0)
                return true;

        } catch (Exception e) {
            Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean isRootSystem() {
        return isRootSystem1() || isRootSystem2();
    }

    private static boolean isRootSystem1() {
        File f = null;
        final String kSuSearchPaths[] = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < kSuSearchPaths.length; i++) {
                // Builds each candidate by string concatenation, so every search path keeps its
                // trailing slash.
                f = new File(kSuSearchPaths[i] + "su");
                if (f.exists() && f.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Splits the PATH environment variable on colons and tests each directory for an su file that
     * exists and can be executed.
     */
    private static boolean isRootSystem2() {
        File f = null;
        List<String> paths = getPath();
        try {
            for (int i = 0; i < paths.size(); i++) {
                f = new File(paths.get(i), "su");
                System.out.println("f.getAbsolutePath():" + f.getAbsolutePath());
                if (f.exists() && f.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static List<String> getPath() {
        String[] path = System.getenv("PATH").split(":");
        return Arrays.asList(path);
    }
}
