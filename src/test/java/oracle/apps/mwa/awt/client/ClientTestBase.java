package oracle.apps.mwa.awt.client;

import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import oracle.apps.mwa.awt.beans.BaseBean;
import oracle.apps.mwa.awt.utils.LockUtil;

import org.junit.After;

/**
 * A telnet server on this machine for each test, and the client started against it as a user
 * starts it. After each test the server ends its connections and the client's thread ends: the
 * client's streams are static, so a thread left reading would take the next test's bytes.
 */
public abstract class ClientTestBase {
  private final List<Closeable> open = new ArrayList<>();
  static final String ESC = "\u001b";
  static final String PARAMS = ESC + "[@{$PARAMS$TelnetHeight=20;MWA_GUI_FRAME_TITLE=Test}";

  final ServerSocket server;
  Socket socket;

  ClientTestBase() throws IOException {
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    open.add(server);
  }

  /** Render.main against this server; the window opens with the server's parameters. */
  void startClient() throws Exception {
    Render.main(new String[] { "127.0.0.1", String.valueOf(server.getLocalPort()) });
    socket = accept(server);
    send(PARAMS);
  }

  /** A client that is connected but not started, to call its parsing methods directly. */
  MWAClient connectOnly() throws Exception {
    LockUtil lockUtil = new LockUtil();
    MWAClient client =
      new MWAClient(lockUtil, new Render(lockUtil), "127.0.0.1", server.getLocalPort());
    socket = accept(server);
    return client;
  }

  Socket accept(ServerSocket listener) throws IOException {
    Socket accepted = listener.accept();
    open.add(accepted);
    accepted.setSoTimeout(10000);
    return accepted;
  }

  /** Each character is sent as one byte. */
  void send(String bytes) throws IOException {
    socket.getOutputStream().write(bytes.getBytes(StandardCharsets.ISO_8859_1));
    socket.getOutputStream().flush();
  }

  String read(int count) throws IOException {
    byte[] bytes = new byte[count];
    new DataInputStream(socket.getInputStream()).readFully(bytes);
    return new String(bytes, StandardCharsets.ISO_8859_1);
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200; i++) {
      EventQueue.invokeAndWait(() -> { });
      if (condition.call())
        return;
      Thread.sleep(50);
    }
    fail("Timed out");
  }

  static Frame window() throws Exception {
    waitFor(() -> openWindow() != null);
    return openWindow();
  }

  private static Frame openWindow() {
    for (Frame frame : Frame.getFrames())
      if (frame.isDisplayable())
        return frame;
    return null;
  }

  /** The beans that the window shows between the title and the status bar. */
  static Component[] rows() throws Exception {
    return ((Container)((Container)window().getComponent(1)).getComponent(0)).getComponents();
  }

  /** Waits until the window shows the page with this title and this many rows. */
  static Component[] page(String title, int count) throws Exception {
    waitFor(() -> title.equals(MWAClient.mTitle.getLabel()) &&
            MWAClient.mTitle.getParent() == window() && rows().length == count);
    return rows();
  }

  static <T extends Component> T find(Component component, Class<T> type) {
    if (type.isInstance(component))
      return type.cast(component);
    if (component instanceof Container)
      for (Component child : ((Container)component).getComponents()) {
        T found = find(child, type);
        if (found != null)
          return found;
      }
    return null;
  }

  static void type(Component component, String text) throws Exception {
    for (char c : text.toCharArray())
      EventQueue.invokeAndWait(() -> component.dispatchEvent(
        new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                     KeyEvent.VK_UNDEFINED, c)));
  }

  static void click(BaseBean bean) throws Exception {
    Button button = find(bean, Button.class);
    EventQueue.invokeAndWait(() -> button.dispatchEvent(
      new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
  }

  @After
  public void endClient() throws Exception {
    for (Closeable connection : open)
      if (connection instanceof Socket && !((Socket)connection).isClosed() &&
          !((Socket)connection).isOutputShutdown())
        ((Socket)connection).shutdownOutput();
    for (Thread thread : Thread.getAllStackTraces().keySet())
      if (thread instanceof MWAClient)
        thread.join(10000);
    for (Closeable connection : open)
      connection.close();
    EventQueue.invokeAndWait(() -> {
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    });
    java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(Render.getInstance());
  }
}
