// Stand-in for com.github.hiteshsondhi88.libffmpeg, which is not served: it runs the machine's ffmpeg program.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Every callback runs on the main thread: onStart, then onSuccess or onFailure with ffmpeg's
 * output, then onFinish.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
