package oracle.apps.mwa.awt.beans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;

/**
 * One row of the page. The label is kept in mPrompt, which the beans that show a prompt lay out.
 */
public class BaseBean extends Panel {
  protected final Label mPrompt = new Label();
  /** The part of the bean that takes the keyboard focus. */
  protected Component mInput = this;

  public BaseBean() {
    super(new BorderLayout());
  }

  public void setLabel(String label) {
    mPrompt.setText(label);
  }

  public String getLabel() {
    return mPrompt.getText();
  }

  /** Clears what the last use left, before the pool hands the bean out again. */
  public void reset() {
    setLabel("");
  }

  public void focusInput() {
    mInput.requestFocus();
  }
}
