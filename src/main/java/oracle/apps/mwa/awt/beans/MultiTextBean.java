package oracle.apps.mwa.awt.beans;

import java.awt.GridLayout;
import java.awt.Label;

/**
 * The prompt text of the MLT code, one row for each of its lines.
 */
public class MultiTextBean extends BaseBean {
  public MultiTextBean() {
    setLayout(new GridLayout(0, 1));
  }

  public void setLabel(String label) {
    super.setLabel(label);
    removeAll();
    for (String line : label.split("\r\n|\r|\n"))
      add(new Label(line));
  }
}
