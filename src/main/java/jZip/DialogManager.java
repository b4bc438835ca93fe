/*
 * Builds a modal AWT dialog piece by piece: callers add labels, text lines, text fields, choices
 * and buttons, then call centerShow, which picks layouts from what was added, sizes the dialog
 * against its owner frame and blocks while it is shown. Button presses, the close control and the
 * Escape and Enter keys dispose the dialog. The chosen button's label and an accept flag are left
 * in two static fields, which checkButtonText and checkButtonState read afterwards. Focus handlers
 * also update those fields and scroll a focused component into view. All components must be added
 * before centerShow, since it reads the flags and counts they set.
 */
package jZip;

import java.awt.Adjustable;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.text.ParseException;

class DialogManager extends Dialog implements ActionListener,
											  ItemListener,
											  FocusListener,
											  KeyListener {
  ScrollPane scrollPane;
  Panel      mainPanel;
  Panel      buttonPanel;
  /**
   * Set by addLabel and addLabel2, and so also by addTextField, addChoice and the two-argument
   * addText; when set, centerShow gives mainPanel the grid bag layout.
   */
  boolean    labelFlag;
  /**
   * Set by addText and addText2; when no label was added, centerShow stacks such text lines in a
   * one-column grid.
   */
  boolean    textFlag;
  /**
   * Static, so it is shared by every dialog: true after a non-Cancel button is pressed or focused,
   * false after Cancel, Escape or the close control.
   */
  static     boolean buttonChecked;
  /**
   * The constructor never resets this, so until an event in the new dialog sets it, it keeps the
   * previous dialog's value.
   */
  static     String buttonText;
  GridBagLayout gridBagLayout;
  /**
   * One constraints object is changed before each setConstraints call; GridBagLayout stores a
   * copy, so a later gridwidth change leaves components already added untouched.
   */
  GridBagConstraints gridBagConstraints;
  Frame owner;

  DialogManager( Frame owner, String title ) {
    // The third argument makes the dialog modal, so show() in centerShow does not return until a
    // handler calls dispose().
    super( owner, title, true );
    this.owner = owner;
    labelFlag = false;
    textFlag = false;
    scrollPane = new ScrollPane();
    Adjustable v = scrollPane.getVAdjustable();
    Adjustable h = scrollPane.getHAdjustable();
    // Arrow clicks scroll 20 pixels and page clicks scroll 100, on both axes.
    v.setUnitIncrement( 20 );
    h.setUnitIncrement( 20 );
    v.setBlockIncrement( 100 );
    h.setBlockIncrement( 100 );
    mainPanel = new Panel();
    buttonPanel = new Panel();
    gridBagLayout = new GridBagLayout();
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets( 2, 5, 2, 5 );
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    // the window's close control cancels, as Escape does
    addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent event ) {
        buttonChecked = false;
        buttonText = "Cancel";
        dispose();
      }
    } );
  }

  void addButton( String label ) {
    Button t = new Button( label );
    t.addActionListener( this );
    t.addFocusListener( this );
    t.addKeyListener( this );
    buttonPanel.add( t );
  }

  void addOKCancelButtons() {
    addButton( "Cancel" );
    addButton( "OK" );
  }

  void addText( String text ) {
    textFlag = true;			  
    Label t = new Label( text );
    t.setAlignment( Label.LEFT );
    // REMAINDER closes the grid row, so each text line gets a row of its own.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagLayout.setConstraints( t, gridBagConstraints );
    mainPanel.add( t );
  }

  void addText( String text, String text2 ) {
    addLabel( text );
    addLabel2( text2 );
  }

  void addText2( String text ) {
    textFlag = true;			  
    Label t = new Label( text );
    t.setAlignment( Label.CENTER );
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagLayout.setConstraints( t, gridBagConstraints );
    mainPanel.add( t );
  }

  TextField addTextField( String label, String text ) {
    addLabel( label );
    TextField t = new TextField( text, 10 );
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagLayout.setConstraints( t, gridBagConstraints );
    mainPanel.add( t );
    t.addKeyListener( this );
    t.addFocusListener( this );
    return t;
  }

  String getUserText( TextField t ) {
    return t.getText();
  }

  /**
   * Uses the default locale's format and reads only the leading number, so "12abc" gives 12, while
   * empty or non-numeric text gives 0.
   */
  double getUserDouble( TextField t ) {
    NumberFormat f = NumberFormat.getInstance();
    double number;
    try {
      Number n = f.parse( t.getText() );
      number = n.doubleValue();
    }
    catch( ParseException e ) {
      number = 0;
    }
    return number;
  }

  Choice addChoice( String label ) {
    addLabel( label );
    Choice c = new Choice();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagLayout.setConstraints( c, gridBagConstraints );
    mainPanel.add( c );
    c.addItemListener( this );
    c.addKeyListener( this );
    c.addFocusListener( this );
    return c;
  }

  void addChoiceItem( Choice c, String item ) {
    c.addItem( item );
  }

  int getSelectedChoiceItem( Choice c ) {
    return c.getSelectedIndex();
  }

  String getSelectedChoiceString( Choice c ) {
    return c.getSelectedItem();
  }

  void setSelectedChoice( Choice c, int index ) {
    c.select( index );
  }

  void setSelectedChoice( Choice c, String item ) {
    c.select( item );
  }

  void addLabel( String text ) {
    labelFlag = true;
    Label t = new Label( text );
    t.setAlignment( Label.LEFT );
    // A width of one cell leaves the rest of the row free, so the field or label added next sits
    // beside this label.
    gridBagConstraints.gridwidth = 1;
    gridBagLayout.setConstraints( t, gridBagConstraints );
    mainPanel.add( t );
  }

  void addLabel2( String text ) {
    labelFlag = true;
    Label t = new Label( text );
    t.setAlignment( Label.LEFT );
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagLayout.setConstraints( t, gridBagConstraints );
    mainPanel.add( t );
  }

  /**
   * Layout choice: labels give the grid bag; text alone gives a one-column grid with a 5-pixel
   * gap; otherwise FlowLayout. Buttons: up to 3 flow in a row, 4 to 8 use two columns, and more
   * than 8 use three columns, so 5 buttons make 3 rows.
   */
  void centerShow() {
    if ( mainPanel.getComponentCount() > 0 ) {
      scrollPane.add( mainPanel );
      add( "Center", scrollPane );
    }
    add( "South", buttonPanel );
    if ( labelFlag ) {
      mainPanel.setLayout( gridBagLayout );
    }
    else {
      mainPanel.setLayout( new FlowLayout() );
    }
    if ( textFlag && ! labelFlag ) {
      GridLayout grid = new GridLayout( 0, 1 );
      grid.setVgap( 5 );
      mainPanel.setLayout( grid );
    }
    if ( buttonPanel.getComponentCount() > 8 ) {
      buttonPanel.setLayout( new GridLayout( 0, 3 ) );
    }
    if ( buttonPanel.getComponentCount() > 3 &&
         buttonPanel.getComponentCount() <= 8 ) {
      buttonPanel.setLayout( new GridLayout( 0, 2 ) );
    }
    if ( buttonPanel.getComponentCount() <= 3 ) {
      buttonPanel.setLayout( new FlowLayout() );
    }
    // pack() computes preferred sizes, so the bounds read next hold real sizes.
    pack();
    Rectangle oRect = owner.getBounds();
    Rectangle mRect = mainPanel.getBounds();
    Rectangle sRect = scrollPane.getBounds();
    Rectangle bRect = buttonPanel.getBounds();
    Rectangle dRect = getBounds();
    if ( mainPanel.getComponentCount() > 0 ) {
      // For a 640 by 480 owner, the panel is capped at 480 by 288. The scroll pane adds the
      // scrollbar width plus 12 and 20 in height, then is capped at 576 by 360.
      if ( mRect.width > oRect.width * 0.75 ) {
        mRect.width = ( int ) ( oRect.width * 0.75 );
      }
      if ( mRect.height > oRect.height * 0.6 ) {
        mRect.height = ( int ) ( oRect.height * 0.6 );
      }
      sRect.width = mRect.width + scrollPane.getVScrollbarWidth() + 12;
      sRect.height = mRect.height;
      if ( mainPanel.getComponentCount() > 0 ) {
        sRect.height += 20;
      }
      if ( sRect.width > oRect.width * 0.9 ) {
        sRect.width = ( int ) ( oRect.width * 0.9 );
      }
      if ( sRect.height > oRect.height * 0.75 ) {
        sRect.height = ( int ) ( oRect.height * 0.75 );
      }
      // The dialog is as wide as the wider of the scroll pane and the buttons. Its height is both
      // plus 20; with an empty main panel, the size from pack() is kept.
      dRect.width = Math.max( sRect.width, bRect.width );
      dRect.height = sRect.height + bRect.height + 20;
    }
    // Centres on the owner: with owner x 0 and width 640, a 300-wide dialog gets x 170.
    dRect.x = oRect.x + ( oRect.width - dRect.width ) / 2;
    dRect.y = oRect.y + ( oRect.height - dRect.height ) / 2;
    mainPanel.setBounds( mRect );
    scrollPane.setBounds( sRect );
    setBounds( dRect );
    show();
  }

  boolean checkButtons() {
    return buttonChecked;
  }

  String checkButtonText() {
    return buttonText;
  }

  /**
   * Any command other than Cancel counts as accepted and is recorded as buttonText.
   */
  public void actionPerformed( ActionEvent event ) {
    if ( event.getActionCommand().equals( "Cancel" ) ) {
      buttonChecked = false;
      buttonText = "Cancel";
      dispose();
    }
    else {
      buttonChecked = true;
      buttonText = event.getActionCommand();
      dispose();
    }
  }

  /**
   * A button's toString contains "label=" and ends in a bracket, so the label is cut out from
   * between them. Other components store their whole toString. Focusing Cancel clears the accept
   * flag.
   */
  public void focusGained( FocusEvent event ) {
    buttonChecked = true;
    String componentText = event.getComponent().toString();
    int labelPos = componentText.indexOf( "label=" );
    if ( labelPos > -1 ) {
      buttonText = componentText.substring( labelPos + 6, componentText.length() - 1 );
    }
    else {
      buttonText = componentText;
    }
    if ( buttonText.equals( "Cancel" ) ) {
      buttonChecked = false;
    }
    if ( scrollPane.getComponentCount() == 0 ) {
      return;
    }
    if ( ! scrollPane.isAncestorOf( event.getComponent() ) ) {
      return;
    }
    Point p = scrollPane.getScrollPosition();
    Rectangle r = event.getComponent().getBounds();
    Dimension dim = scrollPane.getViewportSize();
    // With a viewport 200 high at scroll y 0, a component at y 250 and 20 high gives 274 > 200, so
    // the view scrolls to 250 - 200 + 20 + 4 = 74.
    if ( ( r.y + r.height + 4 ) > ( p.y + dim.height ) ) {
      p.y = Math.max( 0, r.y - dim.height + r.height + 4 );
      scrollPane.setScrollPosition( p );
    }
    else {
      if ( ( r.y - r.height - 4 ) < p.y ) {
        p.y = Math.max( 0, r.y - r.height - 4 );
        scrollPane.setScrollPosition( p );
      }
    }
  }

  /**
   * Once the dialog is hidden, focus changes no longer alter the recorded result.
   */
  public void focusLost( FocusEvent event ) {
    if ( ! isVisible() )
      return;
    String componentText = event.getComponent().toString();
    int labelPos = componentText.indexOf( "label=" );
    if ( buttonText.equals( componentText.substring( labelPos + 6,
                                                     componentText.length() - 1 ) ) ) {
    buttonChecked = true;
      buttonText = "";
    }
  }

  public void itemStateChanged( ItemEvent event ) {
  }

  /**
   * Escape cancels; Enter disposes while keeping whatever the focus handlers recorded, so Enter on
   * a focused button returns that button's label.
   */
  public void keyReleased( KeyEvent event ) {
    if ( event.getKeyCode() == KeyEvent.VK_ESCAPE ) {
      buttonChecked = false;
      buttonText = "Cancel";
      dispose();
    }
    if ( event.getKeyCode() == KeyEvent.VK_ENTER ) {
      dispose();
    }
  }		

  public void keyPressed( KeyEvent event ) {
  }

  public void keyTyped( KeyEvent event ) {
  }

}
