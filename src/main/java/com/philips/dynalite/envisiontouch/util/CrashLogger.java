/*
 * Writes exception details to two text files in the external storage root, using background tasks.
 * writeToFile sends the exception's text, its message and up to two levels of cause to
 * exception.txt through WriteTask, and sends its stack frames to crashInfo.txt through
 * WriteToFileTask. writeOutOfMemory writes only the error's text to exception.txt. Each write
 * replaces the file's previous contents, and write failures are only printed.
 */
package com.philips.dynalite.envisiontouch.util;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class CrashLogger {
    public static void writeToFile(String version, String model, Exception e) {
        Throwable cause = e.getCause();
        // The arguments are written one per line in order. Lines of " space " separate the groups,
        // and " empty " stands in where a cause or its own cause is missing. A null message is
        // skipped by the task.
        new WriteTask().execute(e.toString() + "\n", " space \n", e.getMessage(), " space \n", cause != null ? cause.toString() : " empty ", " space \n", cause != null && cause.getCause() != null ? cause.getCause().toString() : " empty ", cause != null && cause.getCause() != null ? cause.getCause().getMessage() : " empty ");
        new WriteToFileTask().execute(e.getStackTrace());
    }

    public static void writeOutOfMemory(OutOfMemoryError e) {
        new WriteTask().execute(e.toString());
    }


    /**
     * Writes each stack frame on its own line after one header, skipping null frames.
     */
    private static class WriteToFileTask extends AsyncTask<StackTraceElement, Void, Void> {

        @Override
        protected Void doInBackground(StackTraceElement... stackTraceElements) {
            // mkdirs does no harm when the directory already exists. A FileNotFoundException
            // raised when the file cannot be opened is caught and printed.
            File dirToFile = new File(Environment.getExternalStorageDirectory().toString());
            dirToFile.mkdirs();
            File fileWithName = new File(dirToFile, "crashInfo.txt");
            try (FileOutputStream fOut = new FileOutputStream(fileWithName);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOut)) {
                outputStreamWriter.write("Stack Trace : ");
                for (StackTraceElement bug : stackTraceElements) {
                    if(bug != null) {
                        outputStreamWriter.write(bug.toString());
                        outputStreamWriter.write("\n");
                    }
                }
                outputStreamWriter.flush();
                // Closing the writer also closes fOut, so the second close is redundant but
                // harmless. On an exception, both are closed as the try ends.
                outputStreamWriter.close();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Writes each non-null string on its own line after a fixed header and overwrites
     * exception.txt, so whichever of writeToFile's or writeOutOfMemory's tasks runs last leaves
     * its contents.
     */
    private static class WriteTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            File dirToFile = new File(Environment.getExternalStorageDirectory().toString());
            dirToFile.mkdirs();
            File fileWithName = new File(dirToFile, "exception.txt");
            try (FileOutputStream fOut = new FileOutputStream(fileWithName);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOut)) {
                outputStreamWriter.write("Stack Trace : ");
                for (String bug : strings) {
                    if (bug != null) {
                        outputStreamWriter.write(bug);
                        outputStreamWriter.write("\n");
                    }
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
