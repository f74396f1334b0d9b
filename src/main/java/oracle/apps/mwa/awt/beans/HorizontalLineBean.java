package oracle.apps.mwa.awt.beans;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The label "-" draws a line across the row; any other label leaves the row blank.
 */
public class HorizontalLineBean extends BaseBean {
  public Dimension getPreferredSize() {
    return new Dimension(0, getFontMetrics(getFont()).getHeight());
  }

  public void paint(Graphics g) {
    if ("-".equals(getLabel()))
      g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
  }
}
