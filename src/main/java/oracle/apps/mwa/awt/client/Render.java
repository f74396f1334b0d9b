package oracle.apps.mwa.awt.client;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import oracle.apps.mwa.awt.beans.BaseBean;
import oracle.apps.mwa.awt.beans.BeanPool;
import oracle.apps.mwa.awt.beans.ButtonBean;
import oracle.apps.mwa.awt.beans.ChoiceBean;
import oracle.apps.mwa.awt.beans.ListBean;
import oracle.apps.mwa.awt.utils.LockUtil;
import oracle.apps.mwa.awt.utils.LogUtil;

/**
 * The window. It shows the page that the reader thread builds, and sends what the user types,
 * clicks and picks to the server.
 */
public class Render implements AWTEventListener {
  private static final int ROW_HEIGHT = 28;
  private static final int WIDTH = 360;

  private static Render instance;

  public BeanPool mBeanPool = new BeanPool();
  public boolean m_InitParameters = false;
  public boolean m_HasStatusMessage = false;
  public boolean m_MoveCursor = false;
  public boolean m_ClearScreen = false;
  public boolean m_StartRendering = false;
  public boolean inSnoopMode = false;
  /** The row and column of the last cursor position. */
  public int x = 1;
  public int y = 1;

  private final LockUtil lockUtil;
  private final Frame mFrame = new Frame();
  private final Panel mPage = new Panel(new GridBagLayout());

  public Render(LockUtil lockUtil) {
    this.lockUtil = lockUtil;
    instance = this;
    Panel top = new Panel(new BorderLayout());
    top.add(mPage, BorderLayout.NORTH);
    mFrame.add(MWAClient.mTitle, BorderLayout.NORTH);
    mFrame.add(top, BorderLayout.CENTER);
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK |
                                                    AWTEvent.ACTION_EVENT_MASK |
                                                    AWTEvent.ITEM_EVENT_MASK);
  }

  public static Render getInstance() {
    return instance;
  }

  /** HOST PORT: connects to the telnet server and shows its pages. */
  public static void main(String[] args) throws Exception {
    LockUtil lockUtil = new LockUtil();
    new MWAClient(lockUtil, new Render(lockUtil), args[0], Integer.parseInt(args[1])).start();
  }

  /** Opens the window, titled with the server's MWA_GUI_FRAME_TITLE. */
  public void initShell() throws Exception {
    String title = MWAProperties.getProperties().getProperty("MWA_GUI_FRAME_TITLE");
    EventQueue.invokeLater(() -> {
      mFrame.setTitle(title);
      mFrame.setVisible(true);
    });
  }

  /** Called by the reader thread once a page is complete: the window shows it. */
  public void wakeUI() {
    EventQueue.invokeLater(this::draw);
  }

  private void draw() {
    // At the end of the stream the reader thread ends holding the lock, and the window closes.
    while (!lockUtil.getReadLock(50))
      if (MWAClient.m_output == null) {
        mFrame.dispose();
        return;
      }
    try {
      if (m_InitParameters)
        mFrame.setSize(WIDTH, ROW_HEIGHT * MWAClient.m_height);
      if (m_StartRendering) {
        mPage.removeAll();
        GridBagConstraints row = new GridBagConstraints();
        row.gridx = 0;
        row.fill = GridBagConstraints.HORIZONTAL;
        row.weightx = 1;
        for (Object bean : MWAClient.m_pagefields)
          mPage.add((Component)bean, row);
        if (m_HasStatusMessage)
          mFrame.add(MWAClient.mStatusBar, BorderLayout.SOUTH);
        else
          mFrame.remove(MWAClient.mStatusBar);
        mFrame.validate();
      }
      if (m_MoveCursor && x >= 2 && x - 2 < MWAClient.m_pagefields.size())
        ((BaseBean)MWAClient.m_pagefields.get(x - 2)).focusInput();
      m_InitParameters = m_StartRendering = m_ClearScreen = m_MoveCursor = false;
    } finally {
      lockUtil.releaseLock();
    }
  }

  /** Says that the server can't be reached or read, and ends the program. */
  public void exitApplication(String host, int port) {
    System.err.println("The telnet server at " + host + ":" + port +
                       " can't be reached or read.");
    System.exit(1);
  }

  /**
   * Input from the window: a key as it is typed (Enter as CR), a button's hot key (CR when it has
   * none), a list entry's number, a choice option's text and CR.
   */
  public void eventDispatched(AWTEvent event) {
    Component bean = (Component)event.getSource();
    boolean clicked = event.getID() == ActionEvent.ACTION_PERFORMED;
    while (bean != null && !(bean instanceof BaseBean))
      bean = bean.getParent();
    if (event.getID() == KeyEvent.KEY_TYPED) {
      char c = ((KeyEvent)event).getKeyChar();
      send(c == '\n' ? "\r" : String.valueOf(c));
    } else if (clicked && bean instanceof ButtonBean) {
      ButtonBean button = (ButtonBean)bean;
      send(button.isHotKeyEnabled() ? String.valueOf(button.getHotKey()) : "\r");
    } else if (clicked && bean instanceof ListBean) {
      int number = 0;
      for (Object entry : MWAClient.m_pagefields) {
        if (entry instanceof ListBean)
          number++;
        if (entry == bean)
          send(String.valueOf(number));
      }
    } else if (bean instanceof ChoiceBean && event.getID() == ItemEvent.ITEM_STATE_CHANGED &&
               ((ItemEvent)event).getStateChange() == ItemEvent.SELECTED) {
      send(((ItemEvent)event).getItem() + "\r");
    }
  }

  private void send(String text) {
    if (inSnoopMode)
      return;
    try {
      MWAClient.m_output.write(text);
      MWAClient.m_output.flush();
    } catch (Exception e) {
      LogUtil.debug(e);
    }
  }
}
