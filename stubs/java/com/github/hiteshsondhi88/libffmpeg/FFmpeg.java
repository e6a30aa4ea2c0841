// Stand-in for com.github.hiteshsondhi88.libffmpeg, which is not served: it runs the machine's ffmpeg program.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private FFmpeg() {
    }

    /**
     * This stub ignores the context, since it runs the ffmpeg found on the machine's path.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Runs "ffmpeg" with the given arguments on a background thread; exit code 0 is a success.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        // This stub starts a new run on every call, even while one is still going, unlike the
        // library, whose execute throws FFmpegCommandAlreadyRunningException in that case.
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<String>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(cmd));
                String output;
                boolean success;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = process.getInputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    success = process.waitFor() == 0;
                    output = bytes.toString();
                } catch (IOException | InterruptedException e) {
                    success = false;
                    output = e.toString();
                }
                final boolean ok = success;
                final String message = output;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
