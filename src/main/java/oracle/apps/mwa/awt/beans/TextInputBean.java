/*
 * Shows a text field between its prompt on the west and a mark label on the east. reset sets the
 * field back to plain text, visible, editable and empty, so a pooled bean carries nothing over.
 */
package oracle.apps.mwa.awt.beans;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.TextField;

/**
 * A field with its prompt. LOV, flex and DFF fields show their screen mark after the field.
 */
public class TextInputBean extends BaseBean {
  public static final int TYPE_TEXT = 0;
  public static final int TYPE_LOV = 1;
  public static final int TYPE_FLEX = 2;
  public static final int TYPE_DFF = 3;
  /**
   * Indexed by the TYPE_ constants, so TYPE_LOV (1) gives ">" and TYPE_TEXT (0) gives an empty
   * mark.
   */
  private static final String[] MARKS = { "", ">", "]", "[" };

  private final TextField mField = new TextField();
  private final Label mMark = new Label();

  public TextInputBean() {
    add(mPrompt, BorderLayout.WEST);
    add(mField, BorderLayout.CENTER);
    add(mMark, BorderLayout.EAST);
    mInput = mField;
  }

  public void setType(int type) {
    // A type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    mMark.setText(MARKS[type]);
  }

  public void setPassword(boolean password) {
    // An echo char of 0 shows the typed text as it is.
    mField.setEchoChar(password ? '*' : 0);
  }

  public void setReadOnly(boolean readOnly) {
    mField.setEditable(!readOnly);
  }

  public void setText(String text) {
    mField.setText(text);
  }

  public String getText() {
    return mField.getText();
  }

  public void reset() {
    super.reset();
    setType(TYPE_TEXT);
    setPassword(false);
    setReadOnly(false);
    setText("");
  }
}
