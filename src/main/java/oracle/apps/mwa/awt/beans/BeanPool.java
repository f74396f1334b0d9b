/*
 * Hands out beans by name and reuses released ones. Each name has its own deque of free beans:
 * releaseBean pushes onto its front and getBean polls from the front, so the last bean released is
 * the first reused, and it is reset before being returned. With none free, newBean builds one.
 */
package oracle.apps.mwa.awt.beans;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Beans by name, reused once released. A bean handed out again is reset first.
 */
public class BeanPool {
  private final Map<String, ArrayDeque<BaseBean>> mFree = new HashMap<>();

  public BaseBean getBean(String name) {
    BaseBean bean = free(name).poll();
    if (bean == null)
      return newBean(name);
    // Only a reused bean needs this, since it still holds its last use's label and state.
    bean.reset();
    return bean;
  }

  public void releaseBean(String name, BaseBean bean) {
    free(name).push(bean);
  }

  private ArrayDeque<BaseBean> free(String name) {
    return mFree.computeIfAbsent(name, n -> new ArrayDeque<>());
  }

  private static BaseBean newBean(String name) {
    switch (name) {
    case "MWA_Reverse": return new ReverseTextBean();
    case "MWA_Text": return new TextInputBean();
    case "MWA_Choice": return new ChoiceBean();
    case "MWA_Button": return new ButtonBean();
    case "MWA_List": return new ListBean();
    case "MWA_Line": return new HorizontalLineBean();
    case "MWA_MultiText": return new MultiTextBean();
    default: throw new IllegalArgumentException("No bean named " + name);
    }
  }
}
