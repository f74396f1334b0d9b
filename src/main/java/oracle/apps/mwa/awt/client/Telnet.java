package oracle.apps.mwa.awt.client;

import java.io.IOException;

/**
 * Answers the server's telnet commands. The reader thread hands each IAC over, and the command
 * that follows is read from the client's stream.
 */
public class Telnet {
  public static boolean m_gui = false;
  public static boolean m_started = false;

  private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250,
    SE = 240, TERMINAL_TYPE = 24, IS = 0;
  private static final String TERMINAL_NAME = "MWAGUI";

  private final MWAClient client;

  public Telnet(MWAClient client) {
    this.client = client;
  }

  /**
   * DO TERMINAL-TYPE gets WILL, other DOs WONT, a WILL gets DO, and SB TERMINAL-TYPE SEND ... IAC
   * SE gets the terminal type. Other commands, and codes other than IAC, need no answer.
   */
  public void process_cmd(int code) throws IOException {
    if (code != IAC)
      return;
    m_started = true;
    int command = client.readNextInt();
    if (command < SB || command > DONT)
      return;
    int option = client.readNextInt();
    if (command == DO)
      send(new byte[] { (byte)IAC, (byte)(option == TERMINAL_TYPE ? WILL : WONT), (byte)option });
    else if (command == WILL)
      send(new byte[] { (byte)IAC, (byte)DO, (byte)option });
    else if (command == SB) {
      for (int last = 0, c; (c = client.readNextInt()) != -1 && !(last == IAC && c == SE); )
        last = c;
      if (option == TERMINAL_TYPE) {
        send(new byte[] { (byte)IAC, (byte)SB, (byte)TERMINAL_TYPE, (byte)IS });
        send(TERMINAL_NAME.getBytes("US-ASCII"));
        send(new byte[] { (byte)IAC, (byte)SE });
        m_gui = true;
      }
    }
  }

  private void send(byte[] bytes) throws IOException {
    MWAClient.m_output_stream.write(bytes);
    MWAClient.m_output_stream.flush();
  }
}
