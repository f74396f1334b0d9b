package oracle.apps.mwa.awt.beans;

import java.awt.BorderLayout;
import java.awt.Choice;

/**
 * A choice list with its prompt. The selection may be set before the options, and holds.
 */
public class ChoiceBean extends BaseBean {
  private final Choice mChoice = new Choice();
  private int mSelected = 0;

  public ChoiceBean() {
    add(mPrompt, BorderLayout.WEST);
    add(mChoice, BorderLayout.CENTER);
    mInput = mChoice;
  }

  public void setSelectedOption(int index) {
    mSelected = index;
    if (index < mChoice.getItemCount())
      mChoice.select(index);
  }

  public void setOptions(String[] options) {
    mChoice.removeAll();
    for (String option : options)
      mChoice.add(option);
    setSelectedOption(mSelected);
  }

  public void reset() {
    super.reset();
    mChoice.removeAll();
    mSelected = 0;
  }
}
