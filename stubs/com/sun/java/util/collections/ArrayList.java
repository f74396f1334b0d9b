// Stand-in for the old collections library's ArrayList, which no registry serves: the JDK's list
// under the old name, with the constructor the client uses.
package com.sun.java.util.collections;

public class ArrayList extends java.util.ArrayList<Object> {
  public ArrayList(int initialCapacity) {
    super(initialCapacity);
  }
}
