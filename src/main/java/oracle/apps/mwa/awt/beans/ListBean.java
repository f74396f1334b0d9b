package oracle.apps.mwa.awt.beans;

import java.awt.Button;

/**
 * A list entry; a click picks it.
 */
public class ListBean extends BaseBean {
  private final Button mEntry = new Button();

  public ListBean() {
    add(mEntry);
    mInput = mEntry;
  }

  public void setLabel(String label) {
    super.setLabel(label);
    mEntry.setLabel(label);
  }
}
