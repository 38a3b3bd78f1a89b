// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served): runs the machine's ffmpeg binary (Debian's `ffmpeg`)
// with the app's own arguments, reports its log lines and progress, and ends the session COMPLETED with ffmpeg's exit code, or FAILED if it cannot run.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpegkit");
        thread.setDaemon(true);
        return thread;
    });

    public static FFmpegSession executeAsync(String[] arguments, ExecuteCallback executeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments);
        EXECUTOR.execute(() -> run(session, logCallback, statisticsCallback, executeCallback));
        return session;
    }

    private static void run(FFmpegSession session, LogCallback logCallback, StatisticsCallback statisticsCallback,
                            ExecuteCallback executeCallback) {
        session.state = SessionState.RUNNING;
        // global options go before the app's arguments, whose last one is the output file
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin",
                "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(session.arguments));
        try {
            Process process = new ProcessBuilder(command).start();
            Thread logReader = new Thread(() -> readLog(process.getErrorStream(), logCallback), "ffmpegkit-log");
            logReader.setDaemon(true);
            logReader.start();
            readProgress(process.getInputStream(), statisticsCallback);
            int exitCode = process.waitFor();
            logReader.join();
            session.returnCode = new ReturnCode(exitCode);
            session.state = SessionState.COMPLETED;
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            session.failStackTrace = trace.toString();
            session.state = SessionState.FAILED;
        }
        if (executeCallback != null) {
            executeCallback.apply(session);
        }
    }

    private static void readLog(InputStream stream, LogCallback logCallback) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (logCallback != null) {
                    logCallback.apply(new Log(line));
                }
            }
        } catch (Exception ignored) {
            // the process ended; its exit code tells the outcome
        }
    }

    /** ffmpeg's -progress output: key=value lines, each block ended by progress=continue or progress=end. */
    private static void readProgress(InputStream stream, StatisticsCallback statisticsCallback) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        long outTimeUs = -1;
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                outTimeUs = Long.parseLong(line.substring("out_time_us=".length()).trim());
            } else if (line.startsWith("progress=") && outTimeUs >= 0 && statisticsCallback != null) {
                statisticsCallback.apply(new Statistics((int) (outTimeUs / 1000)));
            }
        }
    }
}
