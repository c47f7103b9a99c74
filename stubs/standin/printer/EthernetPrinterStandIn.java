// Stand-in for a network (Ethernet / Wi-Fi) receipt or kitchen printer, a device this machine
// doesn't have: a plain TCP server on 127.0.0.1 that accepts the raw socket the app opens
// (util/printer/EthernetPrinter) and keeps every byte it receives, as a printer's input buffer
// would. It prints nothing and answers nothing. Run beside the app:
// java -cp <classes> standin.printer.EthernetPrinterStandIn PORT, then set the printer's address
// to 127.0.0.1 and its port to PORT on the printer settings screen; the bytes go to stdout.
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class EthernetPrinterStandIn {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;
    private boolean echo;

    /** Listens on 127.0.0.1 at the given port (0 picks a free one) and takes every connection. */
    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "printer-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every byte received so far, from all connections, in the order it came. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }

    /** The received bytes read one byte per character (ESC/POS code pages are single-byte). */
    public String text() {
        return new String(bytes(), StandardCharsets.ISO_8859_1);
    }

    public void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> read(socket), "printer-stand-in-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[4096];
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (this) {
                    received.write(buffer, 0, n);
                }
                if (echo) {
                    System.out.write(buffer, 0, n);
                    System.out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    public static void main(String[] args) throws Exception {
        EthernetPrinterStandIn printer = new EthernetPrinterStandIn();
        printer.echo = true;
        printer.start(Integer.parseInt(args[0]));
        System.err.println("printer stand-in on 127.0.0.1:" + printer.getPort());
        Thread.currentThread().join();
    }
}
