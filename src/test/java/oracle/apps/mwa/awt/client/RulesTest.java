package oracle.apps.mwa.awt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import oracle.apps.mwa.awt.beans.BeanPool;
import oracle.apps.mwa.awt.beans.ButtonBean;
import oracle.apps.mwa.awt.beans.ChoiceBean;
import oracle.apps.mwa.awt.beans.ReverseTextBean;
import oracle.apps.mwa.awt.beans.TextInputBean;

import org.junit.Test;

/** The client's rules: escape codes, telnet commands, decoding, merging, pooling. */
public class RulesTest extends ClientTestBase {
  public RulesTest() throws Exception {
  }

  @Test
  public void escapeCodes() throws Exception {
    MWAClient client = connectOnly();
    send("7m0m2J@{$MLT$@{$PARAMS$@{$SNOOPSTART$@{$SNOOPEND$5;10H9x1;xH");
    int[] codes = { 2, 3, 1, 7, 4, 5, 6, 9, -1, -1 };
    for (int code : codes) {
      client.readNextInt();
      assertEquals(code, client.getSpecialChar());
    }
  }

  @Test
  public void telnetCommandsAreCopiedWhole() throws Exception {
    MWAClient client = connectOnly();
    String[] commands = { "\u00fd\u0018", "\u00fa\u0018\u0000vt100\u00ff\u00f0",
                          "\u00fa\u001f\u0000\u0050\u0000\u0018\u00ff\u00f0",
                          "\u00fa\"\u0001\u0005\u00ff\u00f0" };
    for (String command : commands) {
      StringBuffer sb = new StringBuffer();
      assertEquals(0, client.handleIAC(bytes(command), sb));
      assertEquals(command, sb.toString());
    }
    assertEquals(240, client.handleIAC(bytes("\u00f0"), new StringBuffer()));
    assertEquals(80, client.read16Int(bytes("\u0000\u0050"), new StringBuffer()));
    assertEquals(65304, client.read16Int(bytes("\u00ff\u00ff\u0018"), new StringBuffer()));
    assertEquals("vt100", client.readIACSETerminatedString(bytes("vt100\u00ff\u00f0"),
                                                           new StringBuffer()));
    assertEquals("x".repeat(40), client.readIACSETerminatedString(bytes("x".repeat(45) + "\r"),
                                                                  new StringBuffer()));
    for (String cut : new String[] { "\u00fa", "\u00fd", "\u00fa\u0018\u0000vt", "\u00fa\u001f\u0000" })
      try {
        client.handleIAC(bytes(cut), new StringBuffer());
        fail("End of stream inside " + cut.length() + " bytes");
      } catch (IOException expected) {
      }
  }

  private static ByteArrayInputStream bytes(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
  }

  @Test
  public void utf8IsDecoded() throws Exception {
    MWAClient client = connectOnly();
    send("\u00e2\u0082\u00ac\u00c3\u00a9A\u00c3");
    socket.shutdownOutput(); // the last character is cut off by the end of the stream
    assertEquals(0x20AC, client.readNextInt());
    assertEquals(0xE9, client.readNextInt());
    assertEquals('A', client.readNextInt());
    assertEquals(0xC3, client.readNextInt());
  }

  @Test
  public void cursorMergesIntoItsRow() throws Exception {
    startClient();
    send(ESC + "[2J" + ESC + "[7mMerge" + ESC + "[0m\r\nInfo[\r\nNote text\r\n" +
         ESC + "[2;7H" + ESC + "[7mA.B" + ESC + "[0m" +
         ESC + "[3;1H" + ESC + "[7mNote text" + ESC + "[0m" +
         ESC + "[3;1H" + ESC + "[7mOther" + ESC + "[0m");
    Component[] rows = page("Merge", 3);
    assertEquals("[A.B", ((TextInputBean)rows[0]).getText());
    assertEquals("Other", ((ReverseTextBean)rows[1]).getLabel());
    assertEquals("Note text", ((ReverseTextBean)rows[2]).getLabel());
  }

  @Test
  public void pooledBeansCarryNothingFromTheirLastUse() {
    BeanPool pool = new BeanPool();
    TextInputBean text = (TextInputBean)pool.getBean("MWA_Text");
    text.setLabel("PIN");
    text.setText("1234");
    text.setType(TextInputBean.TYPE_LOV);
    text.setPassword(true);
    text.setReadOnly(true);
    ChoiceBean choice = (ChoiceBean)pool.getBean("MWA_Choice");
    choice.setSelectedOption(2);
    choice.setOptions(new String[] { "a", "b", "c" });
    assertEquals("c", find(choice, Choice.class).getSelectedItem());
    ButtonBean button = (ButtonBean)pool.getBean("MWA_Button");
    button.setHotKey('D');
    pool.releaseBean("MWA_Text", text);
    pool.releaseBean("MWA_Choice", choice);
    pool.releaseBean("MWA_Button", button);

    assertSame(text, pool.getBean("MWA_Text"));
    assertEquals("", text.getLabel());
    assertEquals("", text.getText());
    assertEquals("", ((Label)text.getComponent(2)).getText());
    assertEquals(0, find(text, TextField.class).getEchoChar());
    assertEquals(true, find(text, TextField.class).isEditable());
    assertSame(choice, pool.getBean("MWA_Choice"));
    choice.setOptions(new String[] { "x", "y" });
    assertEquals("x", find(choice, Choice.class).getSelectedItem());
    assertSame(button, pool.getBean("MWA_Button"));
    assertEquals(false, button.isHotKeyEnabled());
  }
}
