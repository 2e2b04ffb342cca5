package com.jalnoren.utils;

import android.util.Log;

import com.jalnoren.app.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "jalnoren";

    public static void t(String msg) {
        // Info level.
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 追加日志到应用目录下的日志文件
     */
    public static void addLog(String fileName, String msg) {
        FileWriter writer = null;
        try {
            // Append mode: messages accumulate across calls, and no newline is added.
            writer = new FileWriter(new File(App.get().getFilesDir(), fileName + ".txt"), true);
            writer.write(msg);
        } catch (IOException e) {
            // Write errors are logged, never thrown.
            e(e.toString());
        } finally {
            if (writer != null) {
                try {
                    // A failing close is ignored; the write already ran.
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
