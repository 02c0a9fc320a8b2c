package camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the drone's camera, a device: a TCP server on 127.0.0.1 that holds one camera's
 * state, sends "status number cameras" to each client on connect and after each change, and
 * applies and prints each "modify name number channel camera" line.
 * Run: java stubs/camera/FakeCamera.java PORT NUMBER CAMERAS
 */
public class FakeCamera implements Runnable {

    public volatile String name = "";
    public volatile int number, cameras, channel = 1, camera;
    private final ServerSocket server;
    private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);

    public FakeCamera(int port, int number, int cameras) throws IOException {
        this.number = number;
        this.cameras = cameras;
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        System.out.println("camera on port " + args[0] + ", number " + args[1] + ", cameras " + args[2]);
        new FakeCamera(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).run();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        } catch (IOException closed) {
            stopped.countDown();
        }
    }

    private void serve(Socket socket) {
        PrintWriter out = null;
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(s.getOutputStream(), true);
            clients.add(out);
            out.println(status());
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                if (parts.length != 5 || !parts[0].equals("modify")) continue;
                synchronized (this) {
                    name = parts[1];
                    number = Integer.parseInt(parts[2]);
                    channel = Integer.parseInt(parts[3]);
                    camera = Integer.parseInt(parts[4]);
                }
                System.out.println("modified: name " + name + ", number " + number + ", channel " + channel + ", camera " + camera);
                for (PrintWriter client : clients) client.println(status());
            }
        } catch (IOException | NumberFormatException e) {
            System.out.println("client left: " + e);
        } finally {
            clients.remove(out);
        }
    }

    private synchronized String status() {
        return "status " + number + " " + cameras;
    }

    /** Returns once the port is free again: the accept loop ends before the socket is let go. */
    public void close() throws IOException, InterruptedException {
        server.close();
        for (PrintWriter client : clients) client.close();
        stopped.await();
    }
}
