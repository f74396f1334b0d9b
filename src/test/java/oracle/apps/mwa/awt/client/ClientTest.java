package oracle.apps.mwa.awt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import oracle.apps.mwa.awt.beans.ButtonBean;
import oracle.apps.mwa.awt.beans.ChoiceBean;
import oracle.apps.mwa.awt.beans.HorizontalLineBean;
import oracle.apps.mwa.awt.beans.ListBean;
import oracle.apps.mwa.awt.beans.MultiTextBean;
import oracle.apps.mwa.awt.beans.ReverseTextBean;
import oracle.apps.mwa.awt.beans.TextInputBean;

import org.junit.Test;

import standin.TelnetServer;

/** One test for each thing the client does, run as a user runs it. */
public class ClientTest extends ClientTestBase {
  private static final String SAMPLE = "stubs/standin/sample.page";

  public ClientTest() throws Exception {
  }

  /** Serves the page files from the stand-in server, and starts the client against it. */
  private ByteArrayOutputStream startStandIn(String... pages) throws Exception {
    return startStandIn(server, pages);
  }

  private ByteArrayOutputStream startStandIn(ServerSocket listener, String... pages)
    throws Exception {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    Render.main(new String[] { "127.0.0.1", String.valueOf(listener.getLocalPort()) });
    Socket client = accept(listener);
    Thread serving = new Thread(() -> {
      try {
        TelnetServer.serve(client, pages, new PrintStream(log, true));
      } catch (Exception e) {
        if (!client.isClosed())
          e.printStackTrace();
      }
    });
    serving.setDaemon(true);
    serving.start();
    return log;
  }

  @Test
  public void startShowsTheServersFirstPage() throws Exception {
    startStandIn(SAMPLE, SAMPLE);
    page("Ship Confirm", 15);
    assertTrue(window().isVisible());
  }

  @Test
  public void tlsConnectionShowsTheServersPage() throws Exception {
    Path dir = Files.createTempDirectory("tls");
    String keys = dir.resolve("standin.p12").toString();
    String cert = dir.resolve("standin.cer").toString();
    String trust = dir.resolve("client.jks").toString();
    keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=standin",
            "-ext", "SAN=ip:127.0.0.1", "-keystore", keys, "-storepass", "changeit");
    keytool("-exportcert", "-alias", "standin", "-keystore", keys, "-storepass", "changeit",
            "-file", cert);
    keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert, "-storetype", "JKS",
            "-keystore", trust, "-storepass", "changeit");
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(Paths.get(keys))) {
      keyStore.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory keyManager = KeyManagerFactory.getInstance("SunX509");
    keyManager.init(keyStore, "changeit".toCharArray());
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keyManager.getKeyManagers(), null, null);
    Path settings = dir.resolve("tls.properties");
    Files.write(settings, ("TelnetHeight=20\nmwa.Security.trustStore=" + trust +
                           "\nmwa.Security.Protocols=TLSv1.2\n").getBytes());
    String plainSettings = System.getProperty("mwa.gui.properties");
    System.setProperty("mwa.gui.properties", settings.toString());
    System.setProperty("mwa.ssl.enable", "yes");
    try {
      ServerSocket listener = tls.getServerSocketFactory().createServerSocket(
        0, 1, InetAddress.getLoopbackAddress());
      // The certificate names 127.0.0.1, not localhost: a client started for localhost ends.
      Process refusing = clientProcess("localhost", listener.getLocalPort(), "-Dmwa.ssl.enable=yes",
                                       "-Dmwa.gui.properties=" + settings);
      Socket refused = accept(listener);
      new Thread(() -> {
        try {
          ((SSLSocket)refused).startHandshake();
        } catch (IOException e) {
        }
      }).start();
      assertTrue(refusing.waitFor(10, TimeUnit.SECONDS));
      assertEquals(1, refusing.exitValue());
      startStandIn(listener, SAMPLE);
      page("Ship Confirm", 15);
    } finally {
      System.setProperty("mwa.gui.properties", plainSettings);
      System.clearProperty("mwa.ssl.enable");
    }
  }

  private static void keytool(String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(args));
    command.add(0, new File(System.getProperty("java.home"), "bin/keytool").getPath());
    assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
  }

  /** The client in a JVM of its own, because exitApplication ends the process. */
  private static Process clientProcess(String host, int port, String... options)
    throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(options));
    command.add(0, new File(System.getProperty("java.home"), "bin/java").getPath());
    command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"),
                                 Render.class.getName(), host, String.valueOf(port)));
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  @Test
  public void unreachableServerIsNamedAndEndsTheProgram() throws Exception {
    int port = server.getLocalPort();
    server.close();
    Process client = clientProcess("127.0.0.1", port, "-Dmwa.gui.properties=mwa_gui.properties");
    String output = new String(client.getInputStream().readAllBytes());
    assertEquals(1, client.waitFor());
    assertTrue(output, output.contains("127.0.0.1:" + port));
  }

  @Test
  public void telnetCommandsAreAnsweredAndNeverShown() throws Exception {
    startClient();
    send("\u00ff\u00fd\u0018" + "\u00ff\u00fd\u0001" + "\u00ff\u00fb\u0003" +
         "\u00ff\u00fa\u0018\u0001\u00ff\u00f0" + ESC + "[2J" + ESC + "[7mTelnet" + ESC + "[0m\r\n" +
         "Qty:5\r\n");
    assertEquals("\u00ff\u00fb\u0018" + "\u00ff\u00fc\u0001" + "\u00ff\u00fd\u0003" +
                 "\u00ff\u00fa\u0018\u0000MWAGUI\u00ff\u00f0", read(21));
    Component[] rows = page("Telnet", 1);
    assertEquals("Qty", ((TextInputBean)rows[0]).getLabel());
    assertEquals("5", ((TextInputBean)rows[0]).getText());
    // A command cut off by the end of one read is completed by the next one.
    send("\u00ff\u00fd");
    Thread.sleep(300);
    send("\u0018" + ESC + "[2J" + ESC + "[7mSplit" + ESC + "[0m\r\n");
    assertEquals("\u00ff\u00fb\u0018", read(3));
    page("Split", 0);
  }

  @Test
  public void serverParametersTitleTheWindowAndSetTheHeight() throws Exception {
    startClient();
    send(ESC + "[@{$PARAMS$TelnetHeight=16;MWA_GUI_FRAME_TITLE=Receiving}" + ESC + "[2J" +
         ESC + "[7mParams" + ESC + "[0m" + ESC + "[16;1H" + ESC + "[7mHeight 16" + ESC + "[0m");
    page("Params", 0);
    waitFor(() -> "Receiving".equals(window().getTitle()) &&
            MWAClient.mStatusBar.getParent() == window());
    assertEquals(16, MWAClient.m_height);
    assertEquals("Height 16", ((ReverseTextBean)window().getComponent(2)).getLabel());
  }

  @Test
  public void pageShowsEveryKindOfBean() throws Exception {
    startStandIn(SAMPLE, SAMPLE);
    Component[] rows = page("Ship Confirm", 15);
    TextInputBean item = (TextInputBean)rows[0];
    assertEquals("AS54888", item.getText());
    assertTrue(find(item, TextField.class).isEditable());
    assertFalse(find(rows[1], TextField.class).isEditable());
    assertEquals('*', find(rows[2], TextField.class).getEchoChar());
    assertEquals(">", ((Label)((TextInputBean)rows[3]).getComponent(2)).getText());
    assertEquals("]", ((Label)((TextInputBean)rows[4]).getComponent(2)).getText());
    assertEquals("[A.B", ((TextInputBean)rows[5]).getText());
    assertEquals("FedEx", find(rows[6], Choice.class).getSelectedItem());
    assertEquals(3, find(rows[6], Choice.class).getItemCount());
    assertEquals("-", ((HorizontalLineBean)rows[7]).getLabel());
    assertEquals("Scan the next item", ((ReverseTextBean)rows[8]).getLabel());
    assertEquals(" ", ((HorizontalLineBean)rows[9]).getLabel());
    assertEquals("Pick ", ((ListBean)rows[10]).getLabel());
    assertEquals(" Done (D)", find(rows[12], Button.class).getLabel());
    assertFalse(((ButtonBean)rows[13]).isHotKeyEnabled());
    assertEquals(2, ((MultiTextBean)rows[14]).getComponentCount());
    assertEquals("Ready", ((ReverseTextBean)window().getComponent(2)).getLabel());
  }

  @Test
  public void cursorPositionUpdatesItsRowAndTakesTheFocus() throws Exception {
    startClient();
    send(ESC + "[2J" + ESC + "[7mCursor" + ESC + "[0m\r\nQty:5\r\n-----\r\n" + ESC + "[2;6H" +
         ESC + "[7m9" + ESC + "[0m" + ESC + "[3;1H" + ESC + "[7m<OK>" + ESC + "[0m");
    Component[] rows = page("Cursor", 2);
    assertEquals("9", ((TextInputBean)rows[0]).getText());
    assertEquals(" OK", ((ButtonBean)rows[1]).getLabel());
    Button ok = find(rows[1], Button.class);
    waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == ok);
  }

  @Test
  public void clearScreenReplacesThePage() throws Exception {
    startClient();
    send(ESC + "[2J" + ESC + "[7mFirst" + ESC + "[0m\r\nOld text\r\nMore text\r\n");
    page("First", 2);
    send(ESC + "[2J" + ESC + "[7mSecond" + ESC + "[0m\r\nQty:5\r\n");
    Component[] rows = page("Second", 1);
    assertEquals("Qty", ((TextInputBean)rows[0]).getLabel());
  }

  @Test
  public void snoopModeSendsNothing() throws Exception {
    startClient();
    send(ESC + "[2J" + ESC + "[7mSnoop" + ESC + "[0m\r\nQty:" + ESC + "[7m5" + ESC + "[0m" +
         ESC + "[@{$SNOOPSTART$}");
    TextField qty = find(page("Snoop", 1)[0], TextField.class);
    waitFor(() -> Render.getInstance().inSnoopMode);
    type(qty, "a");
    send(ESC + "[@{$SNOOPEND$}");
    waitFor(() -> !Render.getInstance().inSnoopMode);
    type(qty, "b");
    assertEquals("b", read(1));
  }

  @Test
  public void bellInsideAnEscapeCodeIsDropped() throws Exception {
    startClient();
    send(ESC + "[2J" + ESC + "[7mBefore" + ESC + "[0m\r\nOld text\r\n");
    page("Before", 1);
    send(ESC + "[\u00072J" + ESC + "[7mAfter bell" + ESC + "[0m\r\n");
    page("After bell", 0);
  }

  @Test
  public void userInputReachesTheServerWhichAnswers() throws Exception {
    Path shipped = Files.createTempFile("shipped", ".page");
    Files.write(shipped, "^[[7mShipped^[[0m\n<^[[7mD^[[0mone>\n".getBytes());
    ByteArrayOutputStream log = startStandIn(SAMPLE, shipped.toString(), SAMPLE);
    TextInputBean item = (TextInputBean)page("Ship Confirm", 15)[0];
    type(find(item, TextField.class), "7\n");
    click((ButtonBean)page("Shipped", 1)[0]);
    waitFor(() -> log.toString().contains("Client sent: 7\nClient sent: D\n"));
  }

  @Test
  public void clicksAndPicksSendTheirKeys() throws Exception {
    startClient();
    send(ESC + "[2J" + ESC + "[7mInput" + ESC + "[0m\r\n1 <Pick>\r\n2 <Pack>\r\n<Back>\r\n" +
         "Carrier:{$LIST$UPS,DHL}\r\n");
    Component[] rows = page("Input", 4);
    click((ListBean)rows[1]);
    click((ButtonBean)rows[2]);
    Choice carrier = find(rows[3], Choice.class);
    EventQueue.invokeAndWait(() -> carrier.dispatchEvent(
      new ItemEvent(carrier, ItemEvent.ITEM_STATE_CHANGED, "DHL", ItemEvent.SELECTED)));
    assertEquals("2\rDHL\r", read(6));
    assertTrue(rows[3] instanceof ChoiceBean);
  }

  @Test
  public void serverClosingTheConnectionEndsTheClient() throws Exception {
    MWAClient client = connectOnly();
    client.start();
    send(PARAMS + ESC + "[2J" + ESC + "[7mLast" + ESC + "[0m\r\nBye\r\n");
    page("Last", 1);
    Frame frame = window();
    socket.close();
    client.join(10000);
    assertFalse(client.isAlive());
    assertNull(MWAClient.m_output);
    waitFor(() -> !frame.isDisplayable());
  }
}
