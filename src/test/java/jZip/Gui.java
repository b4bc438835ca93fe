package jZip;

import java.awt.AWTException;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

/**
 * Test helper: finds jZip's windows and drives them with java.awt.Robot as a user does.
 */
class Gui {

  static Robot robot;

  static {
    try {
      robot = new Robot();
      robot.setAutoDelay( 20 );
    }
    catch ( AWTException e ) {
      throw new ExceptionInInitializerError( e );
    }
  }

  // waits until the event thread has handled what is queued so far
  static void sync() {
    try {
      EventQueue.invokeAndWait( () -> { } );
    }
    catch ( Exception e ) {
      throw new IllegalStateException( e );
    }
  }

  // starts jZip as main does, on its own thread since the start screen is modal
  static jZip_2 start() {
    new Thread( () -> new jZip_2() ).start();
    window( "jZip 1.00 by SampleSoft" );
    return ( jZip_2 )window( "jZip" );
  }

  static String title( Window w ) {
    if ( w instanceof Frame )
      return ( ( Frame )w ).getTitle();
    if ( w instanceof Dialog )
      return ( ( Dialog )w ).getTitle();
    return null;
  }

  static Window showing( String title ) {
    for ( Window w : Window.getWindows() ) {
      if ( w.isShowing() && title.equals( title( w ) ) )
        return w;
    }
    return null;
  }

  // polls for a showing window with this title, and for a dialog until it has the focus, for up to
  // ten seconds
  static Window window( String title ) {
    for ( int i = 0; i < 200; i++ ) {
      Window w = showing( title );
      if ( w != null && ( w.isFocused() || w instanceof Frame ) ) {
        sync();
        return w;
      }
      robot.delay( 50 );
    }
    throw new AssertionError( "no window " + title );
  }

  // polls until no window with this title shows, for up to ten seconds
  static boolean gone( String title ) {
    for ( int i = 0; i < 200 && showing( title ) != null; i++ )
      robot.delay( 50 );
    sync();
    return showing( title ) == null;
  }

  // every component of this type in c, in order
  static <T> Vector<T> all( Container c, Class<T> type ) {
    Vector<T> found = new Vector<T>();
    for ( Component k : c.getComponents() ) {
      if ( type.isInstance( k ) )
        found.addElement( type.cast( k ) );
      if ( k instanceof Container )
        found.addAll( all( ( Container )k, type ) );
    }
    return found;
  }

  static void click( Component c ) {
    Point p = c.getLocationOnScreen();
    robot.mouseMove( p.x + c.getWidth() / 2, p.y + c.getHeight() / 2 );
    robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
    robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
    sync();
  }

  // Without a window manager, AWT can keep a dialog's first place (0, 0) after the dialog has
  // moved; a move of one pixel and back puts it where AWT thinks it is before the click
  static void click( Window w, String label ) {
    w.setLocation( w.getX() + 1, w.getY() );
    w.setLocation( w.getX() - 1, w.getY() );
    sync();
    for ( Button b : all( w, Button.class ) ) {
      if ( b.getLabel().equals( label ) ) {
        click( b );
        return;
      }
    }
    throw new AssertionError( "no button " + label );
  }

  static void key( int... codes ) {
    for ( int code : codes )
      robot.keyPress( code );
    for ( int i = codes.length - 1; i >= 0; i-- )
      robot.keyRelease( codes[ i ] );
    sync();
  }

  // types text of lower-case letters, digits and / . - into the focused field
  static void type( String text ) {
    for ( char c : text.toCharArray() )
      key( KeyEvent.getExtendedKeyCodeForChar( c ) );
  }

  // gives the menu item the ActionEvent that AWT gives it on a click
  static void menu( jZip_2 app, String label ) {
    for ( int m = 0; m < app.getMenuBar().getMenuCount(); m++ ) {
      for ( int i = 0; i < app.getMenuBar().getMenu( m ).getItemCount(); i++ ) {
        MenuItem mi = app.getMenuBar().getMenu( m ).getItem( i );
        if ( mi.getLabel().equals( label ) ) {
          Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
            new ActionEvent( mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand() ) );
          sync();
          return;
        }
      }
    }
    throw new AssertionError( "no menu item " + label );
  }

  // File > Open, then the zip's path typed into the file dialog and Enter
  static void open( jZip_2 app, File zip ) {
    menu( app, "Open" );
    window( "Open zip" );
    type( zip.getAbsolutePath() );
    key( KeyEvent.VK_ENTER );
    gone( "Open zip" );
  }

  static void closeAll() {
    for ( Window w : Window.getWindows() )
      w.dispose();
    sync();
  }
}
