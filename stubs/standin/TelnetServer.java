// Stand-in for the mobile-application telnet server (a whole host program, not rebuilt). It
// listens on a local port, negotiates the terminal type, sends the PARAMS code, then serves the
// screens of the page files named on its command line. A page file is plain text in which "^["
// stands for ESC; each page is sent after a clear screen. Each line the client sends is printed and
// answered with the next page; after the last page's answer the connection is closed. Started
// with -Djavax.net.ssl.keyStore=FILE and -Djavax.net.ssl.keyStorePassword=PASSWORD, it serves TLS.
package standin;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

public class TelnetServer {
  private static final int IAC = 255, DO = 253, WILL = 251, SB = 250, SE = 240;
  private static final int TERMINAL_TYPE = 24, IS = 0, SEND = 1;
  private static final String PARAMS =
    "\u001b[@{$PARAMS$TelnetHeight=20;MWA_GUI_FRAME_TITLE=Stand-in Telnet Server}";
  /** A list entry's number, or a button's hot key: the client sends either without a CR. */
  private static final Pattern KEYS = Pattern.compile("(\\d+) <|<\u001b\\[7m(.)");

  /** PORT PAGE_FILE...: serves one client, then ends. */
  public static void main(String[] args) throws Exception {
    ServerSocketFactory factory = System.getProperty("javax.net.ssl.keyStore") != null
      ? SSLServerSocketFactory.getDefault() : ServerSocketFactory.getDefault();
    try (ServerSocket server = factory.createServerSocket(Integer.parseInt(args[0]), 1,
                                                         InetAddress.getLoopbackAddress())) {
      System.out.println("Listening on port " + server.getLocalPort());
      serve(server.accept(), Arrays.copyOfRange(args, 1, args.length), System.out);
    }
  }

  public static void serve(Socket client, String[] pageFiles, PrintStream log) throws IOException {
    try (Socket socket = client) {
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      write(out, IAC, DO, TERMINAL_TYPE);
      expect(in, IAC, WILL, TERMINAL_TYPE);
      write(out, IAC, SB, TERMINAL_TYPE, SEND, IAC, SE);
      expect(in, IAC, SB, TERMINAL_TYPE, IS);
      StringBuilder type = new StringBuilder();
      for (int c; (c = read(in)) != IAC; )
        type.append((char)c);
      expect(in, SE);
      log.println("Terminal type: " + type);
      out.write(PARAMS.getBytes(StandardCharsets.UTF_8));
      for (String file : pageFiles) {
        String page = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
          .replace("^[", "\u001b").replace("\r\n", "\n").replace("\n", "\r\n");
        out.write(("\u001b[2J" + page).getBytes(StandardCharsets.UTF_8));
        out.flush();
        log.println("Client sent: " + readAnswer(in, page));
      }
    }
  }

  /** Reads up to CR, or a list entry's number or a button's hot key of the page. */
  private static String readAnswer(InputStream in, String page) throws IOException {
    Set<String> keys = new HashSet<>();
    Matcher m = KEYS.matcher(page);
    while (m.find())
      keys.add(m.group(1) != null ? m.group(1) : m.group(2));
    StringBuilder line = new StringBuilder();
    for (int c; (c = read(in)) != '\r' && !keys.contains(line.append((char)c).toString()); )
      ;
    return line.toString();
  }

  /** Writes a command at once: the client takes a command split across reads for a closed one. */
  private static void write(OutputStream out, int... bytes) throws IOException {
    byte[] command = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++)
      command[i] = (byte)bytes[i];
    out.write(command);
    out.flush();
  }

  private static void expect(InputStream in, int... bytes) throws IOException {
    for (int b : bytes) {
      int c = read(in);
      if (c != b)
        throw new IOException("Expected telnet byte " + b + " from the client, got " + c);
    }
  }

  private static int read(InputStream in) throws IOException {
    int c = in.read();
    if (c == -1)
      throw new EOFException("The client closed the connection");
    return c;
  }
}
