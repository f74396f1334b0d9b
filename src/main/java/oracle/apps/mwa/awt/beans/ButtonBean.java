package oracle.apps.mwa.awt.beans;

import java.awt.Button;

/**
 * A button; the server may mark one of its characters as its hot key.
 */
public class ButtonBean extends BaseBean {
  private final Button mButton = new Button();
  private char mHotKey;
  private boolean mHotKeyEnabled = false;

  public ButtonBean() {
    add(mButton);
    mInput = mButton;
  }

  public void setLabel(String label) {
    super.setLabel(label);
    mButton.setLabel(label);
  }

  public void setHotKey(char hotKey) {
    mHotKey = hotKey;
    mHotKeyEnabled = true;
  }

  public char getHotKey() {
    return mHotKey;
  }

  public boolean isHotKeyEnabled() {
    return mHotKeyEnabled;
  }

  public void reset() {
    super.reset();
    mHotKeyEnabled = false;
  }
}
