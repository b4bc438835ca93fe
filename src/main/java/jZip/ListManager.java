/*
 * AWT list whose preferred and minimum size is the screen size capped at 640 by 480.
 */
package jZip;

import java.awt.Dimension;
import java.awt.List;
import java.awt.Toolkit;

class ListManager extends List {

  public Dimension getPreferredSize() {
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    if ( dim.width > 640 )
      dim.width = 640;
    if ( dim.height > 480 )
      dim.height = 480;
    return dim;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
