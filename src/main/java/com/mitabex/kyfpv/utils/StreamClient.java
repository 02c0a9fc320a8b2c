/*
 * start closes any earlier socket and connects on a new thread, whose loop parses status lines
 * into MainApplication until the stream ends or fails; setModify queues lines for the current
 * socket on one writer thread.
 */
package com.mitabex.kyfpv.utils;

import android.util.Log;

import com.mitabex.kyfpv.base.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the camera: reads its "status number cameras" lines into MainApplication and sends
 * it "modify name number channel camera" lines.
 */
public class StreamClient {

    private static final String TAG = "StreamClient";
    private static final StreamClient instance = new StreamClient();
    /**
     * Keeps modify lines in call order and keeps socket writes off the caller's thread.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;

    public static StreamClient getInstance() {
        return instance;
    }

    /** Connects off the main thread, replacing an earlier connection. */
    public void start(String host, int port) {
        Socket earlier = socket;
        // Cleared before the close, so isActive turns false and setModify drops lines at once;
        // closing makes the old reader's blocked readLine fail, which ends that thread.
        socket = null;
        close(earlier);
        new Thread(() -> read(host, port), TAG).start();
    }

    private void read(String host, int port) {
        Socket current = null;
        try {
            current = new Socket(host, port);
            socket = current;
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(current.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // "status 23 2" splits into status, 23 and 2, and a camera count of exactly 2
                // marks a double camera; other lines and other field counts are skipped, and a
                // number that does not parse ends the link through the catch below.
                String[] parts = line.trim().split(" ");
                if (parts.length == 3 && parts[0].equals("status")) {
                    MainApplication.getInstance().setCameraStatus(Integer.parseInt(parts[1]), parts[2].equals("2"));
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "camera link ended: " + e);
        } finally {
            // A newer start may already have replaced the field, and clearing it then would mark
            // the newer link as inactive.
            if (socket == current) socket = null;
            close(current);
        }
    }

    public boolean isActive() {
        return socket != null;
    }

    public void setModify(String name, int number, int channel, int camera) {
        // Read once, so the queued write goes to the socket that was current at the call; with no
        // link the line is dropped.
        Socket current = socket;
        if (current == null) return;
        // For example, setModify("FPV_720P", 9, 6, 0) sends "modify FPV_720P 9 6 0" and a newline.
        String line = "modify " + name + " " + number + " " + channel + " " + camera + "\n";
        writer.execute(() -> {
            try {
                OutputStream out = current.getOutputStream();
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "modify not sent: " + e);
            }
        });
    }

    private static void close(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
