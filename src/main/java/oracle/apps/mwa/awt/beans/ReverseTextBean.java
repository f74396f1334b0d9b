package oracle.apps.mwa.awt.beans;

import java.awt.Color;

/**
 * Text in reverse video: the title, the status bar and plain text lines.
 */
public class ReverseTextBean extends BaseBean {
  public ReverseTextBean() {
    this("");
  }

  public ReverseTextBean(String label) {
    mPrompt.setBackground(Color.black);
    mPrompt.setForeground(Color.white);
    add(mPrompt);
    setLabel(label);
  }
}
