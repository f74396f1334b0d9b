/*
 * Runs a background thread that reads a terminal-style character stream from a telnet server over
 * a plain or TLS socket and turns it into page beans for a GUI. readNextChar fills a character
 * buffer from the socket, copying telnet command bytes unchanged and decoding multibyte text, and
 * run walks that buffer with a small escape-state machine. Plain lines, reverse-video runs and
 * @{$NAME$ codes are parsed into text fields, choices, buttons, list entries and lines taken from
 * the Render bean pool, and addBean places them in the shared static m_pagefields by the tracked
 * row and column. Row 1 and the last row feed the title and status bar instead. Each batch of
 * characters is handled under the LockUtil write lock, which run releases, after flagging Render
 * to draw, once the buffer is used up.
 */
package oracle.apps.mwa.awt.client;

import com.sun.java.util.collections.ArrayList;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.mwa.awt.MWAConstants;
import oracle.apps.mwa.awt.beans.BaseBean;
import oracle.apps.mwa.awt.beans.ButtonBean;
import oracle.apps.mwa.awt.beans.ChoiceBean;
import oracle.apps.mwa.awt.beans.HorizontalLineBean;
import oracle.apps.mwa.awt.beans.ListBean;
import oracle.apps.mwa.awt.beans.ReverseTextBean;
import oracle.apps.mwa.awt.beans.TextInputBean;
import oracle.apps.mwa.awt.utils.LockUtil;
import oracle.apps.mwa.awt.utils.LogUtil;

/**
 * Instances are threads: the constructor connects, and run then reads until the stream ends. Most
 * parse state is per instance, but the page list, the streams, the title, the status bar and
 * mRender are static and so shared by all instances.
 */
public class MWAClient extends Thread implements MWAConstants {
  public static final String RCS_ID =
    "$Header: MWAClient.java 120.2.12010000.6 2015/02/04 07:39:29 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.mwa.awt.client");

  public static boolean COLOR_MODE = false;

  /**
   * Number of screen rows, starting at 22 and replaced by the TelnetHeight property in the
   * constructor and again in initParameters; a reverse-text bean at row m_height, column 1 becomes
   * the status bar.
   */
  public static int m_height = 22;

  /**
   * Beans of the current page in screen order, excluding the title and status bar; clearScreen
   * returns each one to the pool by its class before emptying the list. The initial capacity comes
   * from the starting m_height.
   */
  public static ArrayList m_pagefields = new ArrayList(m_height);

  /**
   * Writer and raw stream for sending to the server, set up by the constructor with the same
   * encoding as the reader; run sets m_output to null when the input stream ends.
   */
  public static BufferedWriter m_output;

  public static OutputStream m_output_stream;
  /**
   * Character reader over mInputStream; readNextChar reads mInputStream directly rather than
   * through this reader.
   */
  public static BufferedReader m_input;
  // For reading characters for double byte header support
  public static BufferedInputStream mInputStream;

  /**
   * The title and status bar beans are not taken from the pool; addBean only copies labels into
   * them, and clearScreen blanks both.
   */
  public static ReverseTextBean mTitle = new ReverseTextBean("No Title");
  public static ReverseTextBean mStatusBar =
    new ReverseTextBean("No Status Message");

  /**
   * Counts characters handled in the current batch; run resets it to 0 once the buffer is used up.
   */
  public static int curProg = 0;

  public static Render mRender;

  private String mHost = null;
  private int mPort = -1;

  /**
   * Number of beans placed since the last clearScreen.
   */
  private int m_beanIndex = 0;

  /**
   * Row (m_x) and column (m_y), both 1-based. A cursor sequence sets both, each placed page bean
   * moves m_x down one row, and CR followed by LF moves to the next row at column 1.
   */
  private int m_x = 1;
  private int m_y = 1;

  /**
   * Last character read and its code; readNextChar sets the code to -1 at end of stream.
   */
  private char currentChar;
  private int currentCode;

  /**
   * Column within the current line; CR or LF sets it to -1 so that the next character is at 0 and
   * can start a normal line bean.
   */
  private int columnIndex = 0;

  //  These are required for host (cursor position) listener in Render.java
  boolean setCursor = false;

  //  Determines if list page (for list indices and all list beans)
  private boolean isListPage = false;

  /**
   * Set to 1 after a reverse-video sequence and to 0 after a normal-video sequence or at the start
   * of a plain line.
   */
  private int mCurrentMode = 0;
  /**
   * Set when a button bean is built and cleared by clearScreen.
   */
  private boolean hasButtons = false;

  private LockUtil lockUtil;

  /**
   * Results of getSpecialChar; a cursor position sequence returns 9, which has no named constant
   * here, and -1 means the sequence was not recognised.
   */
  private final int CLEARSCREEN = 1;
  private final int REVERSE = 2;
  private final int NORMAL = 3;
  private final int PARAMETERS = 4;
  private final int SNOOPSTART = 5;
  private final int SNOOPEND = 6;
  private final int MULTITEXT = 7;


  /**
   * Names read between "@{$" and the next "$" that getSpecialChar maps to codes.
   */
  private final String STRING_PARAMS = "PARAMS";
  private final String STRING_SNOOPSTART = "SNOOPSTART";
  private final String STRING_SNOOPEND = "SNOOPEND";
  private final String STRING_LIST = "LIST";
  private final String STRING_MLT = "MLT";

  private final char CHAR_AT = '@';
  private final char CHAR_LCB = '{';
  private final char CHAR_$ = '$';
  private final char CHAR_0 = '0';
  private final char CHAR_2 = '2';
  private final char CHAR_7 = '7';
  private final char CHAR_9 = '9';
  private final char CHAR_m = 'm';
  private final char CHAR_J = 'J';
  private final char CHAR_H = 'H';
  private final char CHAR_SEMICOLON = ';';

  /**
   * IS is the subcommand byte that handleTERM tests for before reading a terminal type string.
   */
  private static final int MODE = 1;
  private static final int IS = 0;

  /**
   * Decoded characters of the current read, with cSize their count (-1 before the first read and
   * at end of stream) and curChar the index of the next one to hand out; when curChar reaches
   * cSize the batch is used up.
   */
  char[] cArray = new char[4000];
  int cSize = -1;
  int curChar;

  /**
   * Chooses the read mode in readNextChar: true reads up to 12000 bytes at once and decodes them;
   * clearScreen sets it to true again.
   */
  boolean startUIRead = true;

  /**
   * Opens the connection at construction so that run can start reading at once. TelnetHeight must
   * hold an integer, or parseInt throws before any socket is opened; a failure to connect is
   * logged and handed to Render.exitApplication rather than thrown.
   */
  public MWAClient(LockUtil lockUtil, 
      Render mRender, 
    String mHost, 
    int mPort) throws
    Exception {
    try {
      this.mHost = mHost;
      this.mPort = mPort;
      this.lockUtil = lockUtil;
      this.mRender = mRender;

      Properties properties = MWAProperties.getProperties();

      if (LogUtil.isDebugModeEnabled()) {
        log("Telnet Host: " + mHost, 3);
        log("Telnet Port: " + mPort, 3);
      }

      m_height = Integer.parseInt(properties.getProperty("TelnetHeight"));
      if (LogUtil.isDebugModeEnabled())
        log("MWA Telnet Window Height (Total No of Lines): " + m_height, 3);

      try {
        Socket sock = null;

        // TLS is used only when the system property mwa.ssl.enable is exactly "yes"; any other
        // value, or none, gives a plain socket.
        if ("yes".equals(System.getProperty("mwa.ssl.enable","no"))) {
           sock = this.getSSLSocket(mHost,mPort);
        }else{
           sock = new Socket(mHost, mPort);
        }
        // The platform file encoding, or UTF-8 when unset, is used for both reader and writer;
        // readNextChar checks the same property to choose its decoder.
        String enc = System.getProperty("file.encoding", "UTF-8");

          if(LogUtil.isDebugModeEnabled())
            log("Encoding Used = "+enc,3);

        mInputStream =
            new BufferedInputStream(sock.getInputStream());

        m_input =
                new BufferedReader(new InputStreamReader(mInputStream, enc),
                               4000);
        m_output_stream = sock.getOutputStream();

        m_output =
                new BufferedWriter(new OutputStreamWriter(m_output_stream,
                                                          enc));
      } catch (Exception e) {
        log("Error connecting to MWA Telnet host:" + mHost +
            ":" + mPort, 3);
        log("Make sure the MWA Telnet Server is up and running on " +
            mHost + ":" + mPort, 3);
        log(e);

        Render.getInstance().exitApplication(mHost,mPort);
      }
    } catch (Exception e) {
      throw e;
    }

  }
  /**
   * Reads the text that follows the MLT code. The loop stops either right after an '@' has been
   * appended, because last is tested before the next read, or when '}' is read, which is not
   * appended. For example "Hello@" yields "Hello@", and run drops the final character to label the
   * bean "Hello".
   */
  private String readPromptText() throws
    Exception {
    String mlt = "";
    char last = ' ';
    while (last != CHAR_AT && readNextChar() != '}') {
      last = currentChar;
      mlt += currentChar;
    }
    return mlt;
  }

  /**
   * Reads everything up to '}' as the client properties string, stores it, and reloads m_height
   * from its TelnetHeight entry. It then marks the GUI as started in Render and Telnet, logging a
   * warning when no telnet negotiation had done so first, and builds the shell frame only when a
   * frame title property is present.
   */
  private void initParameters() throws
    Exception {
    String param = "";
    while (readNextChar() != '}')
      param += currentChar;

    MWAProperties.setClientProperties(param);
    m_height =
            Integer.parseInt(MWAProperties.getProperties().
                             getProperty("TelnetHeight"));

    mRender.m_InitParameters = true;
    if (!Telnet.m_gui || !Telnet.m_started) {
      LogUtil.debug("Warning: Got MWA GUI Parameter with no Telnet Negotiation!!!",
                    1);
    }

    Telnet.m_gui = true;
    Telnet.m_started = true;

    if (LogUtil.isTraceEnabled()) {
      debug("MWAProperties.getProperties().getProperty(MWA_GUI_FRAME_TITLE)" +
            MWAProperties.getProperties().
            getProperty("MWA_GUI_FRAME_TITLE"));

    }

    if (MWAProperties.getProperties().
        getProperty("MWA_GUI_FRAME_TITLE") != null) {
      mRender.initShell();
    }

  }

  /**
   * Called right after ESC [ 7 m. A '<' first starts a button, and an immediate ESC means empty
   * reverse text and yields no bean. Otherwise text runs to the next ESC, and if that ESC begins
   * ESC [ 2 J the screen is cleared and null returned. Text with '<' at index 1 to 4 becomes a
   * list entry labelled with what follows '<', with '>' turned into a space, so "1 <Org>" gives
   * "Org ". "$LIST$" yields nothing, and any other text, blank included, becomes a reverse-text
   * bean.
   */
  private BaseBean getReverseLineBean() throws
    Exception {
    String page = "";
    readNextChar();
    if (currentChar == '<')
      return getButtonBean();
    if (currentCode == 27) {
      return null;
    }

    page += currentChar;
    while (readNextChar() != '\u001b')
      page += currentChar;
    // The && chain stops at the first mismatch, so for any other sequence only the characters up
    // to and including that mismatch are consumed here and the rest are left for run.
    if ((readNextChar() == '[') && (readNextChar() == '2') &&
        (readNextChar() == 'J')) {
      clearScreen();
      return null;
    } else {
      if (page.trim().length() != 0) {

        if (page.indexOf('<') > 0 && page.indexOf('<') <= 4) {
          String buttonText =
            page.substring(page.indexOf("<") + 1).replace('>', ' ');
          BaseBean listBean = mRender.mBeanPool.getBean("MWA_List");
          listBean.setLabel(buttonText);
          return listBean;
        }

        if ("$LIST$".equals(page)) {
          return null;
        }
        BaseBean mb = mRender.mBeanPool.getBean("MWA_Reverse");
        mb.setLabel(page);
        return mb;
      } else {
        if (LogUtil.isTraceEnabled()) {
          debug("Creating BLANK ReverseTextBean");
        }
        BaseBean mb = mRender.mBeanPool.getBean("MWA_Reverse");
        mb.setLabel(page);
        return mb;
      }
    }
  }

  /**
   * Called when a line starts with a digit 1 to 9; currentChar is that digit and is kept. Reads up
   * to the CR, and the label is the text after the first '<', or the whole line if there is none,
   * with each '>' turned into a space, so "2 <Receive>" becomes "Receive ". A blank line returns
   * null.
   */
  private ListBean getListBean() throws
    Exception {
    String bean = currentChar + "";

    while (readNextChar() != '\r')
      bean += currentChar;

    if (bean.trim().length() != 0) {
      String buttonText =
        bean.substring(bean.indexOf("<") + 1).replace('>', ' ');

      isListPage = true;

      ListBean mb = (ListBean)mRender.mBeanPool.getBean("MWA_List");
      mb.setLabel(buttonText);

      return mb;
    } else {
      return null;
    }
  }

  /**
   * Called with currentChar '<' and reads up to the closing '>', which is not kept. Inside, ESC [
   * 7 m marks the next character as the hot key: it is kept in the text and the four characters
   * after it are skipped. ESC [ 0 m without that marker means the text was cut off, and reading
   * stops there. Angle brackets become spaces and an enabled hot key is appended in parentheses,
   * so "<" ESC[7m "D" ESC[0m "one>" gives " Done (D)".
   */
  private ButtonBean getButtonBean() throws
    Exception {
    String button = currentChar + "";
    ButtonBean mb = (ButtonBean)mRender.mBeanPool.getBean("MWA_Button");

    while (readNextChar() != '>') {
      if (currentChar == '\u001b' && readNextChar() == '[') {
        readNextChar();
        if (currentChar == CHAR_7 && readNextChar() == CHAR_m) {
          readNextChar();
          mb.setHotKey(currentChar);
          button += currentChar;

          readNextChar();
          readNextChar();
          readNextChar();
          readNextChar();
        } else if (currentChar == CHAR_0 && readNextChar() == CHAR_m) {
          if(LogUtil.isDebugModeEnabled())
          LogUtil.debug("+++ Note: Button text is too big to fit.",1);
          if(LogUtil.isDebugModeEnabled())
          LogUtil.debug("+++ Note: Please increase the MWA telnet server's screen width specified in the device.ini file at $MWA_TOP/secure directory.",1);
          break;
        }
      } else {
        button += currentChar;
      }
    }

    if (button.trim().length() != 0) {
      String buttonText =
        button.replace('<', ' ').replace('>', ' ');
      if (mb.isHotKeyEnabled()) {
        buttonText +=
            " (" + mb.getHotKey() + ")";
      }
      mb.setLabel(buttonText);
      hasButtons = true;

      return mb;
    } else {
      return null;
    }
  }

  /**
   * Builds the bean for a plain line whose first printable character is currentChar. CR yields
   * nothing, '<' a button and a digit 1 to 9 a list entry. Otherwise a leading '*' and then one
   * leading ':', '>', ']' or '[' are kept in the label, which then runs to the next of those four
   * characters or to CR or LF. Stopping at one of the four makes an input field; stopping at a
   * line end makes a separator when the text starts with "---", reverse text when it has more than
   * one non-blank character, and nothing otherwise.
   */
  private BaseBean getNormalLineBean() throws
    Exception {
    String text = "";

    if (currentCode == 13)
      return null;
    if (currentChar == '<') {
      return getButtonBean();
    }
    if (currentCode >= '1' && currentCode <= '9') {
      return getListBean();
    } else if (currentChar == '*') {
      text += currentChar;
      readNextChar();
    }
    if (currentChar == ':' || currentChar == '>' || currentChar == ']' ||
        currentChar == '[') {
      text += currentChar;
      readNextChar();
    }
    while (true) {
      if (currentChar == ':' || currentChar == '>' || currentChar == ']' ||
          currentChar == '[')
        break;
      if (currentCode == 13 || currentCode == 10)
        break;
      text += currentChar;
      readNextChar();
    }
    // The delimiter sets the field kind: ':' plain text or a choice, '>' LOV, ']' FLEX and '['
    // DFF.
    if ((currentChar == ':' || currentChar == '>' || currentChar == ']' ||
         currentChar == '[')) {
      char mode = currentChar;

      boolean isReadOnly = false;
      readNextChar();
      String normalInputBeanValue = "";

      // A value shown in reverse video, ESC [ 7 m, is editable and runs to the next ESC, after
      // which three more characters are skipped; a plain value runs to CR and is read-only, except
      // for '[' fields below.
      if (currentCode == 27 && readNextChar() == '[' &&
          readNextChar() == CHAR_7 && this.getSpecialChar() == REVERSE) {
        while (readNextChar() != 27)
          normalInputBeanValue += currentChar;
        readNextChar();
        readNextChar();
        readNextChar();
      } else {
        if (currentCode != 13) {
          normalInputBeanValue += currentChar;
          while (readNextChar() != '\r')
            normalInputBeanValue += currentChar;
        }
        isReadOnly = true;
      }

      BaseBean bean;
      // A ':' field whose value starts with {$LIST$ becomes a choice. The first 7 characters and
      // the last one are cut, the rest is split on commas, and a $SELECTED$ prefix marks the
      // selected index: "{$LIST$A,$SELECTED$B,C}" gives options A, B and C with B, index 1,
      // selected.
      if (mode == ':' && normalInputBeanValue != null &&
          normalInputBeanValue.startsWith("{$LIST$")) {
        String listText =
          normalInputBeanValue.substring(7, normalInputBeanValue.length() - 1);

        bean = mRender.mBeanPool.getBean("MWA_Choice");

        StringTokenizer tokenizer = new StringTokenizer(listText, ",");

        String[] opts = new String[tokenizer.countTokens()];

        int tokIndex = 0;

        while (tokenizer.hasMoreTokens()) {
          String option = tokenizer.nextToken();
          if (option.startsWith("$SELECTED$")) {
            option = option.substring(10);
            ((ChoiceBean)bean).setSelectedOption(tokIndex);
          }
          opts[tokIndex++] = option;
        }
        ((ChoiceBean)bean).setOptions(opts);
      } else {
        bean = mRender.mBeanPool.getBean("MWA_Text");
        // A $SECRET$ label prefix, 8 characters, is removed and turns password mode on; every
        // other text field has it turned off explicitly.
        if (text.startsWith("$SECRET$")) {
          text = text.substring(8);
          ((TextInputBean)bean).setPassword(true);
        } else
          ((TextInputBean)bean).setPassword(false);
        if (mode == '>') {
          ((TextInputBean)bean).setType(TextInputBean.TYPE_LOV);
        } else if (mode == ']') {
          ((TextInputBean)bean).setType(TextInputBean.TYPE_FLEX);
        } else if (mode == '[') {
          ((TextInputBean)bean).setType(TextInputBean.TYPE_DFF);
          // A DFF value keeps its '[' prefix and is always editable; addBean treats a value of
          // exactly "[" as a flex field that later reverse text continues.
          normalInputBeanValue = mode + normalInputBeanValue;
          isReadOnly = false;
        }

        ((TextInputBean)bean).setReadOnly(isReadOnly);

        // A blank value is not passed to setText.
        if (normalInputBeanValue.trim().length() != 0) {

          ((TextInputBean)bean).setText(normalInputBeanValue);
        }
      }

      bean.setLabel(text);
      return bean;
    }

    if (text.indexOf("---") == 0) {
      HorizontalLineBean hb =
        (HorizontalLineBean)mRender.mBeanPool.getBean("MWA_Line");
      hb.setLabel("-");
      return hb;
    } else if (text.trim().length() > 1) {
      ReverseTextBean mb =
        (ReverseTextBean)mRender.mBeanPool.getBean("MWA_Reverse");
      mb.setLabel(text);
      return mb;
    } else
      return null;
  }

  /**
   * Reverse text at row 1, column 1 becomes the title, and at row m_height, column 1 the status
   * bar; in both cases only its label is kept, the bean goes back to the pool and m_x is not
   * advanced. Every other bean is placed in m_pagefields and moves m_x down one row.
   */
  private void addBean(BaseBean bean) {
    if (m_x == 1 && m_y == 1 && bean instanceof ReverseTextBean) {
      mTitle.setLabel(bean.getLabel());
      mRender.mBeanPool.releaseBean("MWA_Reverse", bean);
    } else if (m_x == m_height && m_y == 1 && bean instanceof ReverseTextBean) {
      mStatusBar.setLabel(bean.getLabel());
      mRender.mBeanPool.releaseBean("MWA_Reverse", bean);
      mRender.m_HasStatusMessage = true;
    } else {
      // After a cursor move, the bean at index m_x - 2 already holds this row, because row 1 is
      // the title. A duplicate with the same class and label is dropped. A list or button replaces
      // a line bean. Reverse text at column 3 or later becomes the value of a text field. Anything
      // else is inserted before the existing bean. Past the last bean, it is added at the end.
      if (setCursor) { //Host (cursor position) listener in Render.java

        // Index m_x - 2 maps row 2 to index 0, so a cursor move to row 5 looks at index 3. If the
        // list is shorter than that, the bean is simply appended.
        if (m_pagefields.size() > m_x - 2) {
          BaseBean currentBean = (BaseBean)m_pagefields.get(m_x - 2);
          if (currentBean.getClass().getName().equals(bean.getClass().getName())) {
            if (currentBean.getLabel().equals(bean.getLabel())) {
              releaseBean(bean);
            } else
              m_pagefields.add(m_x - 2, bean);
          } else if (currentBean instanceof HorizontalLineBean &&
                     (bean instanceof ListBean || bean instanceof ButtonBean)) {
            m_pagefields.remove(m_x - 2);
            mRender.mBeanPool.releaseBean("MWA_Line", currentBean);
            m_pagefields.add(m_x - 2, bean);
            if (LogUtil.isTraceEnabled())
              debug("NOTE: ++++++ Replacing HorizontalLineBean " +
                    currentBean.getLabel() + " with " + bean.getLabel() +
                    "++++++++++");
          } else if (currentBean instanceof TextInputBean && bean instanceof ReverseTextBean &&
                     m_y > 2) {
            boolean flexFieldStarting =
                    "[".equals(((TextInputBean)currentBean).getText());
            if (flexFieldStarting) {
              ((TextInputBean)currentBean).setText("[" + bean.getLabel());
            } else
              ((TextInputBean)currentBean).setText(bean.getLabel());

            if (LogUtil.isTraceEnabled())
              debug("NOTE: ++++++ Setting text " + bean.getLabel() +
                    " to " + currentBean.getLabel() + "++++++++++");
            mRender.mBeanPool.releaseBean("MWA_Reverse", bean);
          } else
            m_pagefields.add(m_x - 2, bean);
        } else
          m_pagefields.add(bean);

        // The position from a cursor sequence applies only to this one bean; Render's m_MoveCursor
        // flag is set again afterwards.
        setCursor = false;

        mRender.m_MoveCursor = true;
      } else {
        m_pagefields.add(bean);
      }
      m_x++;

      m_beanIndex++;
    }

  }

  /**
   * Returns a bean to the pool under the key matching its class, testing classes in the order
   * written; a bean of a class not listed is not returned to the pool.
   */
  private void releaseBean(BaseBean bean) {
    if (bean instanceof ButtonBean)
      mRender.mBeanPool.releaseBean("MWA_Button", bean);
    else if (bean instanceof HorizontalLineBean)
      mRender.mBeanPool.releaseBean("MWA_Line", bean);
    else if (bean instanceof ListBean)
      mRender.mBeanPool.releaseBean("MWA_List", bean);
    else if (bean instanceof ChoiceBean)
      mRender.mBeanPool.releaseBean("MWA_Choice", bean);
    else if (bean instanceof ReverseTextBean)
      mRender.mBeanPool.releaseBean("MWA_Reverse", bean);
    else if (bean instanceof TextInputBean)
      mRender.mBeanPool.releaseBean("MWA_Text", bean);
  }

  /**
   * Prepares for a new screen: every page bean is released and removed, the position goes back to
   * row 1, column 1, pending cursor, button, list and status flags are cleared, the title and
   * status bar are blanked, Render's m_ClearScreen is set, and readNextChar returns to bulk reads.
   */
  private void clearScreen() {
    startUIRead = true;

    if (LogUtil.isDebugModeEnabled())
      log("Begin CLEARSCREEN", 3);
    for (int i = 0; i < m_pagefields.size(); i++) {
      releaseBean((BaseBean)m_pagefields.get(i));
    }
    m_pagefields.clear();

    m_beanIndex = 0;
    m_x = 1;
    m_y = 1;

    setCursor = false; // Make the cursor to be in sync
    mRender.m_MoveCursor = false;

    hasButtons = false;
    isListPage = false;

    mStatusBar.setLabel(" ");
    mRender.m_HasStatusMessage = false;

    mRender.m_ClearScreen = true;

    mTitle.setLabel("");
    if (LogUtil.isDebugModeEnabled())
      log("End CLEARSCREEN", 3);

  }

  /**
   * The method running in the background thread.
   */
  public void run() {
    if (LogUtil.isDebugModeEnabled())
      debug("[" + new Date() + "] Starting BackGround Thread");

    Thread.currentThread().setName("BG");

    try {
      // Telnet receives this client and is handed the codes 255 and 195 below.
      Telnet tn = new Telnet(this);
      // lastChar holds the previous code so that CR after LF, an empty line, can be told apart
      // from LF after CR, the end of a line.
      int lastChar = -1;
      boolean running = true;
      // 0: plain text, 1: ESC seen, 2: inside an ESC [ sequence
      int escapeState = 0;
      // Tracks the write lock so that it is taken once per batch, at the first character after the
      // previous release.
      boolean uiWriteLockHeld = false;
      while (running) {
        // The whole buffer has been consumed: Render is told to draw, the lock is released and the
        // UI woken before the next read, which may block, refills the buffer.
        if (curChar == cSize) {
          mRender.m_StartRendering = true;

          if (LogUtil.isDebugModeEnabled())
            log("[" + new Date() + "] Done MWAClient", 3);

          curProg = 0;

          if (uiWriteLockHeld == true)
            lockUtil.releaseLock();

          uiWriteLockHeld = false;
          mRender.wakeUI();
        }

        readNextChar();
        if (uiWriteLockHeld == false) {

          lockUtil.getWriteLock();
        }

        uiWriteLockHeld = true;

        curProg++;

        // End of stream: output is dropped, the UI woken and the loop ends.
        if (currentCode == -1) {
          // Socket Closed
          m_output = null;
          mRender.wakeUI();

          running = false;
          if (LogUtil.isDebugModeEnabled())
            log("[" + new Date() + "] Read -1 and hence quiting.", 3);

          continue;
        }

        // CR after LF adds a blank line bean for an empty line; LF after CR moves to column 1 of
        // the next row. Either one sets columnIndex to -1 so that the next character starts a
        // line.
        if ((currentCode == 10) || (currentCode == 13)) {
          columnIndex = -1;
          if (currentCode == 13 && lastChar == 10) {
            HorizontalLineBean hb =
              (HorizontalLineBean)mRender.mBeanPool.getBean("MWA_Line");
            hb.setLabel(" ");
            addBean(hb);
          }
          if (currentCode == 10 && lastChar == 13) {
            // CR LF ends the line
            m_x++;
            m_y = 1;
          }
          lastChar = currentCode;
        }
        else {

          lastChar = currentCode;
          columnIndex++;

          // Codes 255 and 195 cancel any escape sequence in progress and go to Telnet.process_cmd;
          // the character still falls through to the checks below.
          if (currentCode == 255 || currentCode == 195) {
            escapeState = 0;
            tn.process_cmd(currentCode);
          }

          // BEL (7) sounds the system beep and is otherwise dropped.
          if (currentCode == 7) {
            Toolkit.getDefaultToolkit().beep();
            continue;
          }
          // State 1 expects '['; any other character after ESC is dropped together with the ESC.
          if (escapeState == 1) { // escape was previously seen
            if (currentCode == '[') { // found '[' after escape
              escapeState = 2;
              continue;
            }
            escapeState = 0; //not '[' after escape, throw away the char sent
            continue;
          }
          // Inside ESC [ another ESC restarts the sequence, and anything else is classified by
          // getSpecialChar. An unrecognised code leaves the state at 2, so following characters
          // are still read as a sequence until one is recognised or an ESC arrives.
          if (escapeState == 2) {
            if (currentCode == 27) {
              escapeState = 1;
              continue;
            }
            int sc = getSpecialChar();
            if (sc != -1)
              escapeState = 0;

            if (sc == REVERSE) {
              mCurrentMode = 1;
              BaseBean nb = getReverseLineBean();
              if (nb != null) {
                addBean(nb);
              }
            } else if (sc == MULTITEXT) {

              String mlt = readPromptText();
              BaseBean nb = mRender.mBeanPool.getBean("MWA_MultiText");
              // Drops the last character, which is the '@' when the text ended on one.
              nb.setLabel(mlt.substring(0, mlt.length() - 1));
              if (nb != null) {
                addBean(nb);
              }
            } //handle parameter setting here
            else if (sc == PARAMETERS) {
              initParameters();
            } //handle other escape things like snoop mode, clearscreen, etc. here
            else if (sc == SNOOPSTART)
              mRender.inSnoopMode = true;
            else if (sc == SNOOPEND)
              mRender.inSnoopMode = false;
            else if (sc == NORMAL) {
              mCurrentMode = 0;
            } else if (sc == CLEARSCREEN) {
              clearScreen();
            } else if (sc == 9) {
              if (LogUtil.isTraceEnabled())
                debug("Setting cursor to [" + m_x + "," + m_y + "]");
              if ((m_x != 1) && (m_x != m_height) && (m_y >= 1)) {
                mRender.x = m_x;
                mRender.y = m_y;
                setCursor = true;
                mRender.m_MoveCursor = true;
              } else if (m_x == m_height) {
                mRender.m_HasStatusMessage = true;
              }
            }
            // A bean parser may stop having just read an ESC; setting state 1 lets that ESC begin
            // the next sequence instead of being lost.
            if (currentCode == 27)
              escapeState = 1;

            continue;
          }
          if (currentCode == 27) // first escape of a sequence
          {
            escapeState = 1;
            continue;
          }
          // Only the first character of a line, and only when printable, starts a normal line
          // bean; later characters on the line that reach this point are ignored.
          if ((columnIndex == 0) && (currentChar > 31)) {
            mCurrentMode = 0;
            BaseBean nb = getNormalLineBean();
            if (nb != null) {
              addBean(nb);
            }
          }
        }
      }

    } catch (Exception e) {
      // Any exception while parsing ends the process with status -1.
      log(e);
      System.exit(-1);
    }
  }

  /**
   * Returns the code rather than the char so that end of stream reads as -1 and not as 0xFFFF.
   */
  public int readNextInt() {
    readNextChar();
    return currentCode;
  }

  /**
   * Hands out the next buffered character, refilling first when curChar is 0 or the buffer is used
   * up. In bulk mode one call reads up to 12000 bytes; a telnet command starting with 255 is
   * copied byte for byte, and other bytes are decoded as UTF-8 by hand or, under any other file
   * encoding, with the platform charset. At end of stream currentCode becomes -1 and 0xFFFF is
   * returned, and since curChar is then 0 the next call reads again.
   */
  private char readNextChar() {
    if (curChar == 0 || curChar == cSize) {
      try {
        curChar = 0;
        // The other mode stores one byte per character, up to and including the first ESC or until
        // 4000 are stored.
        if (startUIRead == false) {
          cSize = 0;
          char n = ' ';
          if (cArray.length < 4000)
            cArray = new char[4000];
          while (n != '\u001b' && cSize < cArray.length) {
            cArray[cSize++] = (char)mInputStream.read();
            n = cArray[cSize - 1];
          }
        } else {
          byte[] buf = new byte[12000];
          // read blocks until at least one byte arrives and gives -1 at end of stream.
          int len = mInputStream.read(buf, 0, buf.length);
          StringBuffer sb = new StringBuffer();
          InputStream in = null;
          int value = -1;
          in = new ByteArrayInputStream(buf, 0, len);
          while ((value = in.read()) != -1) {
            if (value == 255) {
              sb.append((char)value);
              // A command cut off by the end of this read takes its last bytes from the stream.
              handleIAC(new SequenceInputStream(in, mInputStream), sb);
              continue;
            }
            //check to ensure that UTF-8 is being used as the file encoding
            boolean isUTF8 = false;
            if ("UTF-8".equalsIgnoreCase(System.getProperty("file.encoding")) ||
                "UTF8".equalsIgnoreCase(System.getProperty("file.encoding")))
              isUTF8 = true;

            if (!isUTF8) { //only do the following if not in a UTF-8 file encoding mode
              // A byte above 127 is decoded alone with the platform charset, then together with up
              // to three following bytes of this read, stopping at the first result that is not
              // U+FFFD; if none decodes, the byte value is kept as it is.
              if (value > 127) {
                //try to decode the single byte first
                byte[] value1 = { (byte)value };
                char c1 = getCharFromByte(value1);
                if (c1 != 0xFFFD) { //unicode replacement char
                  value = c1;
                } else { //try to combine with following bytes
                  if (in.available() > 0) {
                    int value2 = in.read();
                    byte[] value2a = { (byte)value, (byte)value2 };
                    c1 = getCharFromByte(value2a);
                    if (c1 != 0xFFFD) { //unicode replacement char
                      value = c1;
                    } else { //try 3 bytes
                      if (in.available() > 0) {
                        int value3 = in.read();
                        byte[] value3a =
                        { (byte)value, (byte)value2, (byte)value3 };
                        c1 = getCharFromByte(value3a);
                        if (c1 != 0xFFFD) { //unicode replacement char
                          value = c1;
                        } else { //try 4 bytes
                          if (in.available() > 0) {
                            int value4 =
                                in.read();
                            byte[] value4a =
                            { (byte)value, (byte)value2, (byte)value3, (byte)value4 };
                            c1 = getCharFromByte(value4a);
                            if (c1 != 0xFFFD) { //unicode replacement char
                              value = c1;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            } else { //inside a UTF-8 - decode Unicode to Java
              // Decodes UTF-8 by hand from the lead byte's high nibble (0xF, 0xE, 0xD/0xC).
              // Continuation bytes missing from this read are read from the stream; at its end the
              // lead byte is appended unchanged. For example, E2 82 AC gives 0x2000 | 0xAC =
              // 0x20AC, and C3 A9 gives 0xE9.
              int b = value;
              // cut is how many continuation bytes the lead byte needs beyond what this read still
              // holds. A lead E2 as the last byte gives 2 - 0 = 2, so two more bytes are read from
              // the socket and in is rebuilt from them; E2 with both followers present gives 0,
              // and single bytes give zero or less. readNBytes blocks until that many bytes arrive
              // or the stream ends.
              int cut =
                ((b >>> 4) == 0x0f ? 3 : (b >>> 4) == 0x0e ? 2 : (b >>> 4) >= 0x0c ? 1 : 0) -
                in.available();
              if (cut > 0) {
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                joined.writeBytes(in.readAllBytes());
                joined.writeBytes(mInputStream.readNBytes(cut));
                in = new ByteArrayInputStream(joined.toByteArray());
              }

              int ch;
              if ((b >>> 4) ==
                  0x0f) {
                //4-byte sequence
                if (in.available() > 2) {
                  int b1 = in.read();
                  int b2 = in.read();
                  int b3 = in.read();
                  ch =
                          ((b << 2 & 0x1c | (b1 >> 4) & 0x03) << 16) |
                          ((b1 << 4 & 0xf0 | (b2 >> 2) & 0x0f) << 8) |
                          (b2 << 6 & 0xc0 | b3 & 0x3f);
                } else { //assume incomplete
                  ch = b;
                }
              } else if ((b >>> 4) ==
                         0x0e) {
                //3-byte sequence
                if (in.available() > 1) {
                  int b1 = in.read();
                  int b2 = in.read();
                  ch = (b << 4 & 0xf0 | (b1 >> 2) & 0x0f) << 8;
                  ch |= b1 << 6 & 0xc0 | b2 & 0x3f;
                } else { //assume incomplete
                  ch = b;
                }
              } else if (((b >>> 4) == 0x0d) || ((b >>> 4) == 0x0c)) {
                //2-byte sequence
                if (in.available() > 0) {
                  int b1 = in.read();
                  ch = b << 6 & 0xc0 | b1 & 0x3f;
                  ch |= (b >> 2 & 0x07) << 8;
                } else { //assume incomplete
                  ch = b;
                }
              } else { //single byte
                ch = b;
              }

              sb.append((char)ch);
              continue;
            }


            sb.append((char)value);

          }
          in.close();
          // cSize is the decoded character count, which can be less than the number of bytes read,
          // or -1 at the end of the stream.
          cArray = sb.toString().toCharArray();
          cSize = len == -1 ? -1 : cArray.length;
        }
        if (cSize == -1) {
          if (LogUtil.isTraceEnabled())
            LogUtil.debug("1111[" + new Date() + "] " + "Read [" + cSize +
                  "] characters from the server.", 4);
          this.currentCode = -1;
          this.currentChar = (char)currentCode;

          return currentChar;
        } else if (cSize >= 0) {
          if (LogUtil.isTraceEnabled()) {
            LogUtil.debug("1112[" + new Date() + "] " + "Read [" + cSize +
                  "] characters from the server.", 4);
          }
          LogUtil.debug(new String(cArray, 0, cSize), 4);
        }
      } catch (Exception e) {
        log(e);
        log("[" + new Date() +
            "] Error reading from server. Exiting the application.", 1);
        
        Render.getInstance().exitApplication(mHost,mPort);
      }
    }
    // The trace line shows the character handed out by the previous call, since the next one is
    // only taken afterwards.
    this.currentChar = (char)currentCode;
    if (LogUtil.isTraceEnabled())
      LogUtil.debug("[" + currentChar + " : " + currentCode + "]", 4);
    this.currentChar = cArray[curChar++];
    this.currentCode = currentChar;
    return currentChar;
  }

  /**
   * new String(byte[]) uses the platform default charset and maps bytes it cannot decode to
   * U+FFFD, which the caller tests for; only the first resulting char is returned.
   */
  private char getCharFromByte(byte[] in) throws
    IOException {
    String stringValue = new String(in);
    return stringValue.charAt(0);
  }

  /**
   * Starting from currentChar, the first character after ESC [, reads just enough to classify the
   * sequence. "@{$NAME$" gives MULTITEXT, PARAMETERS, SNOOPSTART or SNOOPEND, and "7m", "0m" and
   * "2J" give REVERSE, NORMAL and CLEARSCREEN. Digits and semicolons up to 'H' are a cursor
   * position: "5;10H" builds "5;10", sets m_x to 5 and m_y to 10 and returns 9. Anything else
   * returns -1, with the characters read so far consumed.
   */
  int getSpecialChar() throws
    IOException {
    char mode = this.currentChar;
    this.readNextChar();
    if (mode == CHAR_AT && currentChar == CHAR_LCB &&
        this.readNextChar() == CHAR_$) {
      String codeName = "";
      while (readNextChar() != CHAR_$)
        codeName = codeName + currentChar;
      if (STRING_MLT.equals(codeName))
        return MULTITEXT;
      if (STRING_PARAMS.equals(codeName))
        return PARAMETERS;
      if (STRING_SNOOPSTART.equals(codeName))
        return SNOOPSTART;
      if (STRING_SNOOPEND.equals(codeName))
        return SNOOPEND;
    }
    // An unknown name falls through with currentChar '$', which matches none of the checks below,
    // so -1 is returned.
    if (mode == CHAR_7 && currentChar == CHAR_m)
      return REVERSE;
    if (mode == CHAR_0 && currentChar == CHAR_m)
      return NORMAL;
    if (mode == CHAR_2 && currentChar == CHAR_J)
      return CLEARSCREEN;
    String position = mode + "" + currentChar;

    if (currentChar == CHAR_SEMICOLON ||
        (currentChar >= CHAR_0 && currentChar <= CHAR_9)) {
      while (readNextChar() != CHAR_H) {
        if (currentChar == CHAR_SEMICOLON ||
            (currentChar >= CHAR_0 && currentChar <= CHAR_9)) {
          position += this.currentChar;
          continue;
        } else
          return -1;
      }

      int k = position.indexOf(';');
      m_x = Integer.parseInt(position.substring(0, k));
      m_y = Integer.parseInt(position.substring(k + 1));
      return 9;

    }
    return -1;
  }

  /**
   * debug and log(String) write only when trace is enabled, at level 4; log with a level writes
   * whenever logging is enabled.
   */
  private void debug(String what) {
    if (LogUtil.isTraceEnabled())
      log(what,4);

  }

  private void debug(char b) {
    debug(b + "");
  }

  private void log(char b) {
    log(b + "");
  }

  private void log(String what) {
    if (LogUtil.isTraceEnabled())
      log(what,4);
  }

  private void log(String what, int level) {
    if (LogUtil.isLogEnabled())
      LogUtil.debug(what,level);
  }

  private void log(Throwable t) {
    if (LogUtil.isLogEnabled())
      LogUtil.debug(t);
  }

  /**
   * Copies the telnet command following an IAC from the stream into the buffer.
   */
  public int handleIAC(InputStream in,
                       StringBuffer sb) throws
    IOException {
    // Returns 240 for SE, so that callers reading a subnegotiation know it has ended, and 0
    // otherwise. Every byte read is appended to sb, and end of stream throws IOException.
    int c2, c4;
    int c = in.read(); // the IAC itself has already been read
    if (c != -1) {
      sb.append((char)c);
      switch (c) {
      case 240: // SE
        return 240;
      // For option 24 and option 31 the dedicated readers take over. For option 34 bytes are
      // copied until a 255, a 1 always bringing the byte after it along, and then the command
      // after that 255 is handled. Any other option copies only the option byte.
      case 250: // subnegotiation
        c2 = in.read();
        if (c2 != -1) {
          sb.append((char)c2);
          switch (c2) {
          case 24: // terminal type
            this.handleTERM(in, sb);
            break;
          case 31: // window size
            this.handleNAWS(in, sb);
            break;
          case 34:
            do {
              c4 = in.read();
              if (c4 != -1) {
                sb.append((char)c4);
                switch (c4) {
                case 1:
                  c4 = in.read();
                  if (c4 != -1) {
                    sb.append((char)c4);
                  } else {
                    throw new IOException("connection closed");
                  }
                  break;
                }
              } else {
                throw new IOException("connection closed");
              }
            } while (c4 != 255);
            this.handleIAC(in, sb);
            break;
          }
        } else {
          throw new IOException("connection closed");
        }
        break;
      // DO, DONT, WILL and WONT copy their option byte and do nothing more here.
      case 253: // DO
      {
        c2 = in.read();
        if (c2 != -1) {
          sb.append((char)c2);
          switch (c2) {
          default:
            break;
          }
        } else {
          throw new IOException("connection closed");
        }
      }
        break;
      case 254: // DONT
      {
        c2 = in.read();
        if (c2 != -1) {
          sb.append((char)c2);
          switch (c2) {
          default:
            break;
          }
        } else {
          throw new IOException("connection closed");
        }
      }
        break;
      case 251: // WILL
      {
        c2 = in.read();
        if (c2 != -1) {
          sb.append((char)c2);
          switch (c2) {
          default:
            break;
          }
        } else {
          throw new IOException("connection closed");
        }
      }
        break;
      case 252: // WONT
      {
        c2 = in.read();
        if (c2 != -1) {
          sb.append((char)c2);
          switch (c2) {
          default:
            break;
          }
        } else {
          throw new IOException("connection closed");
        }
      }
        break;
      default:
        break;
      } // switch
    } else {
      throw new IOException("connection closed");
    }
    return 0;
  }

  /**
   * Copies the two 16-bit values of a window-size subnegotiation and then one more byte; when that
   * byte is 255, the command after it is handled too. The values themselves are not kept.
   */
  public void handleNAWS(InputStream in,
                         StringBuffer sb) throws
    IOException {
    this.read16Int(in, sb);
    this.read16Int(in, sb);
    int c4 = in.read();
    if (c4 != -1) {
      sb.append((char)c4);
      if (c4 == 255) {
        int nextIAC = this.handleIAC(in, sb);
        switch (nextIAC) {
        default:
          break;
        }
      }
    } else {
      throw new IOException("connection closed");
    }
  }

  /**
   * Copies a terminal-type subnegotiation; only when the subcommand byte is IS (0) is the type
   * string read, up to IAC SE or a line end.
   */
  public void handleTERM(InputStream in,
                         StringBuffer sb) throws
    IOException {
    int c4 = in.read();
    if (c4 != -1) {
      sb.append((char)c4);
      if (c4 == IS) {
        this.readIACSETerminatedString(in, sb);
      }
    } else {
      throw new IOException("connection closed");
    }
  }

  /**
   * Reads two bytes as a big-endian number in which a doubled 255 stands for one data byte 255:
   * 0x00 0x50 gives 80, and 255 255 0x01 gives 0xFF01, 65281.
   */
  public int read16Int(InputStream in,
                       StringBuffer sb) throws
    IOException {
    int r = 0;
    for (int i = 0; i < 2; i++) {
      int c2 = in.read();
      if (c2 != -1) {
        sb.append((char)c2);
        if (c2 == 255) {
          int c3 = in.read();
          if (c3 != -1) {
            sb.append((char)c3);
            if (c3 == 255) {
              r = (r << 8) + c3;
            }
          } else {
            throw new IOException("connection closed");
          }
        } else {
          r = (r << 8) + c2;
        }
      } else {
        throw new IOException("connection closed");
      }
    }
    return r;
  }

  /**
   * Copies bytes until IAC SE, CR or LF; a 255 hands over to handleIAC, which appends the command.
   * Up to 40 other characters are kept and returned, and any beyond that are only copied to sb.
   */
  public String readIACSETerminatedString(InputStream in,
                                          StringBuffer sb) throws
    IOException {
    int i = 0;
    char[] a = new char[40];
    boolean moreTBD = true;
    do {
      int c2 = in.read();
      if (c2 != -1) {
        char c = (char)c2;
        sb.append(c);
        if (c == '\u00ff') {
          int iacValue = this.handleIAC(in, sb);
          switch (iacValue) {
          case 240:
            moreTBD = false;
            break;
          default:
            break;
          }
        } else if (c != '\n' && c != '\r') {
          if (i < a.length)
            a[i++] = c;
        } else {
          moreTBD = false;
        }
      } else {
        throw new IOException("connection closed");
      }
    } while (moreTBD);
    return new String(a, 0, i);
  }
  /**
   * Builds a TLS socket to host and port. Its settings come from the properties file named by the
   * mwa.gui.properties system property; a file that cannot be read is only logged, and every
   * setting then stays at its default.
   */
  private SSLSocket getSSLSocket(String host,
                                 int port) throws
    Exception {

    KeyStore ks = KeyStore.getInstance("JKS");

    String mwaguiPropFileName =
      System.getProperty("mwa.gui.properties");
    FileInputStream certis = null;
    Properties prop = new Properties();

    try {
        certis = new FileInputStream(mwaguiPropFileName);
        prop.load(certis);
    } catch(Exception e) {
        LogUtil.debug(e.toString(),4);
    } finally {
        if(certis != null) {
            certis.close();
        }
    }

    // Certificates in the JKS file named by mwa.Security.trustStore are the ones the trust manager
    // accepts.
    String trustStorePath = prop.getProperty("mwa.Security.trustStore");
    if (trustStorePath != null) {

        FileInputStream fis = null;
        try {
          fis = new FileInputStream(trustStorePath);
          ks.load(fis, null);
        } finally {
          if (fis != null) {
            fis.close();
          }
        }
    }

    // Set up trust manager factory to use our key store
    TrustManagerFactory trustManager =
      TrustManagerFactory.getInstance("SunX509");
    trustManager.init(ks);

    // Initialize the SSLContext to work with our trust managers.
    SSLContext sslContext = SSLContext.getInstance("SSL");
    sslContext.init(null, trustManager.getTrustManagers(), null);
    SSLSocketFactory socketFactory = sslContext.getSocketFactory();

    SSLSocket socket =
      (SSLSocket)socketFactory.createSocket(host, port);
    // The server's certificate must name the host, as for HTTPS.
    SSLParameters sslParameters = socket.getSSLParameters();
    sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
    socket.setSSLParameters(sslParameters);

    // Comma-separated lists in mwa.Security.Protocols and mwa.Security.CipherSuites replace the
    // socket's enabled protocols and suites, and an absent property leaves the socket's defaults.
    // Names are used as written, so a space after a comma becomes part of the next name.
    String propVar = prop.getProperty("mwa.Security.Protocols");
    String[] sprotocols = propVar != null ? propVar.split(","): null;

    if (sprotocols != null)
      socket.setEnabledProtocols(sprotocols);
    propVar = prop.getProperty("mwa.Security.CipherSuites");
    String[] sciphers = propVar != null ? propVar.split(","): null;
    if (sciphers != null)
      socket.setEnabledCipherSuites(sciphers);

    return socket;
  }

}
