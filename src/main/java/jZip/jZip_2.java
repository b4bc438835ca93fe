package jZip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class jZip_2 extends Frame implements ActionListener,
								           ItemListener,
								           WindowListener {

  ZipInputStream zipInputStream;
  ListManager listManager;
  Label messageLabel;
  Dimension screenSize;
  String archiveFile;
  String extractDirectory;
  Properties properties;
  Vector entryNames;
  Vector entryIsDir;
  int selectedIndex;

  public static void main( String args[] ) {
    new jZip_2();	// start program
  }

  jZip_2() {
    super( "jZip" );
    addWindowListener( this );
    MenuBar mb = new MenuBar();
    setMenuBar( mb );
    Menu m = new Menu( "File" );
    MenuItem mi = new MenuItem( "Open", new MenuShortcut( KeyEvent.VK_O ) );
    mi.addActionListener( this );
    m.add( mi );
    mi = new MenuItem( "Extract All", new MenuShortcut( KeyEvent.VK_X ) );
    mi.addActionListener( this );
    m.add( mi );
    mi = new MenuItem( "Extract Selected", new MenuShortcut( KeyEvent.VK_Y ) );
    mi.addActionListener( this );
    m.add( mi );
    mi = new MenuItem( "Close", new MenuShortcut( KeyEvent.VK_E ) );
    mi.addActionListener( this );
    m.add( mi );
    mb.add( m );
    m = new Menu( "Tools" );
    mi = new MenuItem( "Preferences", new MenuShortcut( KeyEvent.VK_P ) );
    mi.addActionListener( this );
    m.add( mi );
    mi = new MenuItem( "About", new MenuShortcut( KeyEvent.VK_T ) );
    mi.addActionListener( this );
    m.add( mi );
    mb.add( m );
    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if ( screenSize.width > 640 )
      screenSize.width = 640;
    if ( screenSize.height > 480 )
      screenSize.height = 480;
    setSize( screenSize );
    show();
    loadProperties();
    listManager = new ListManager();
    setListManager();
    listManager.setMultipleMode( true );
    listManager.addActionListener( this );
    listManager.addItemListener( this );
    initialScreen();
  }

  void initialScreen() {
    DialogManager d = new DialogManager( this,
                                          "jZip 1.00 by SampleSoft" );
    d.addText( "" );
    d.addText( "" );
    d.addButton( "Menu" );
    d.addButton( "Open Zip" );
    d.centerShow();
    if ( d.checkButtonText().equals( "Menu" ) ) {
      d.dispose();
      return;
    }
    d.dispose();
    openArchive();
  }

  void setListManager() {
    setLayout( new BorderLayout() );
    add( "Center", listManager );
    pack();
    show();
    listManager.requestFocus();
  }

  void openArchive() {
    entryNames = new Vector();
    entryIsDir = new Vector();
    listManager.removeAll();
    FileDialog fd = new FileDialog( this, "Open zip", FileDialog.LOAD );
    fd.show();
    if ( fd.getFile() == null ) {
      archiveFile = null;
      return;
    }
    archiveFile = new StringBuffer().append( fd.getDirectory() )
                      .append( fd.getFile() ).toString();
    fd.dispose();
    File f = new File( archiveFile );
    if ( ! f.exists() )
      return;
    untimedMessage( "Opening..." );
    try {
      zipInputStream = new ZipInputStream(
                         new BufferedInputStream( new FileInputStream( f ),
                                                  8192 ) );
    }
    catch ( IOException e ) {
      System.out.println( e );
      untimedMessage( e.getMessage() );
      return;
    }
    try {
      ZipEntry zipEntry;
      while ( ( zipEntry = zipInputStream.getNextEntry() ) != null ) {
        entryNames.addElement( zipEntry.getName() );
        entryIsDir.addElement( new Boolean( zipEntry.isDirectory() ) );
      }
      zipInputStream.close();
    }
    catch ( IOException e ) {
      System.out.println( e );
      untimedMessage( e.getMessage() );
      try {
        zipInputStream.close();
      }
      catch ( IOException e1 ) {
      }
    }
    Sort.sortString( entryNames, entryIsDir, 0, entryNames.size() - 1, false );
    for ( int i = 0; i < entryNames.size(); i++ ) {
      if ( ( ( Boolean )entryIsDir.elementAt( i ) ).booleanValue() ) {
        listManager.add( new StringBuffer().append( "Dir: " )
                                           .append( ( String )entryNames.elementAt( i ) )
                                           .toString() );
      }
      else {
        listManager.add( new StringBuffer().append( " > " )
                                           .append( ( String )entryNames.elementAt( i ) )
                                           .toString() );
      }
    }
    removeMessage();
    listManager.requestFocus();
  }

  void extractAllFiles() {
    for ( int i = 0; i < listManager.getItemCount(); i++ ) {
      listManager.select( i );
    }
    extractSelectedFiles();
  }

  void extractSelectedFiles() {
    if ( archiveFile == null )
      return;
    File f = new File( archiveFile );
    if ( ! f.exists() )
      return;
    untimedMessage( "Extracting..." );
    String s;
    boolean selection[] = new boolean[ listManager.getItemCount() ];
    byte[] buffer = new byte[ 4096 ];
    for ( int i = 0; i < listManager.getItemCount(); i++ ) {
      selection[ i ] = listManager.isIndexSelected( i );
    }
    try {
      zipInputStream = new ZipInputStream(
                         new BufferedInputStream( new FileInputStream( f ),
                                                  8192 ) );
    }
    catch ( IOException e ) {
      System.out.println( e );
      untimedMessage( e.getMessage() );
      return;
    }
    ZipEntry zipEntry;
    int i = 0;
    try {
      while ( ( zipEntry = zipInputStream.getNextEntry() ) != null ) {
        i = 0;
        // find the list position of this entry
        while ( i < entryNames.size() ) {
          if ( ( ( String )entryNames.elementAt( i ) )
                 .equals( zipEntry.getName() ) ) {
            break;
          }
          i++;
        }
        if ( selection[ i ] ) {
          String entryName = zipEntry.getName();
          s = new StringBuffer().append( extractDirectory ).
                                               append( entryName ).toString();
          f = new File( s );
          if ( ! isInsideExtractDirectory( f ) ) {
            continue;
          }
          if ( zipEntry.isDirectory() ) {
            f.mkdirs();
            listManager.replaceItem( new StringBuffer().append( "Dir: " )
                                              				 .append( entryName )
                                              				 .append( "  Done" )
                                              				 .toString(),
                                             i );
            continue;
          }
          File parent = f.getAbsoluteFile().getParentFile();
          parent.mkdirs();
          BufferedOutputStream bufferedOutputStream = null;
          try {
            bufferedOutputStream = new BufferedOutputStream(
                                         new FileOutputStream( f ),
                                         8192 );
            int bytesRead = 0;
            while ( ( bytesRead = zipInputStream.read( buffer ) ) != -1 )
              bufferedOutputStream.write( buffer, 0, bytesRead );
            bufferedOutputStream.close();
          }
          catch ( IOException e ) {
            System.out.println( e );
            untimedMessage( e.getMessage() );
            if ( bufferedOutputStream != null )
              bufferedOutputStream.close();
            break;
          }
          listManager.replaceItem( new StringBuffer().append( " > " )
                                            				 .append( entryName )
                                            	  		 .append( "  Done" )
                                            				 .toString(),
                                             i );
        }
      }
      zipInputStream.close();
    }
    catch ( IOException e ) {
      System.out.println( e );
      untimedMessage( e.getMessage() );
      try {
        zipInputStream.close();
      }
      catch ( IOException e1 ) {
      }
    }
    removeMessage();
    listManager.requestFocus();
  }

  private boolean isInsideExtractDirectory( File target ) throws IOException {
    File base = new File( extractDirectory + "x" ).getParentFile();
    if ( base == null )
      base = new File( "." );
    String basePath = base.getCanonicalPath();
    if ( ! basePath.endsWith( File.separator ) )
      basePath = basePath + File.separator;
    String targetPath = target.getCanonicalPath() + File.separator;
    return targetPath.startsWith( basePath );
  }

  void loadProperties() {
    properties = new Properties();
    FilterInputStream f;
    try {
      File fi = new File( "jZip.ini" );
      if ( fi.exists() ) {
        f = new BufferedInputStream( new FileInputStream
                                           ( "jZip.ini" ), 8192 );
        properties.load( f );
        f.close();
        extractDirectory = properties.getProperty
                                        ( "extractDirectory" );
      }
    }
    catch ( IOException e ) {
      // ignore; use default values instead
    }
    if ( extractDirectory == null )
      extractDirectory = "c:\\jZip\\";
  }

  void saveProperties() {
    untimedMessage( "Saving preferences..." );
    properties = new Properties();
    File fi = new File( "jZip.ini" );
    FilterOutputStream f;
    properties.put( "extractDirectory", extractDirectory );
    try {
      f = new BufferedOutputStream( new FileOutputStream
                                          ( fi ), 8192 );
      properties.save( f, "jZip properties file - do not edit" );
      f.close();
    }
    catch ( IOException e ) {
      System.out.println( e );
      untimedMessage( new StringBuffer().append( e ).
                        append( " in saveProperties" ).toString() );
    }
    removeMessage();
  }

  void showPreferences() {
    DialogManager d = new DialogManager( this, "Preferences" );
    TextField t1 = d.addTextField(
                          "Extract to",
                          extractDirectory );
    d.addOKCancelButtons();
    d.centerShow();
    if ( d.checkButtonText().equals( "Cancel" ) ) {
      d.dispose();
      return;
    }
    extractDirectory = d.getUserText( t1 );
    if ( extractDirectory.length() > 0 && ! extractDirectory.endsWith( File.separator ) )
      extractDirectory = extractDirectory + File.separator;
    d.dispose();
  }

  void showAbout() {
    DialogManager d = new DialogManager( this, "About jZip" );
    d.addText( "jZip version 1.00" );
    d.addText( "(c) Jon Sample 2003" );
    d.addText( "http://www.samplesoft.example" );
    d.addText( "email author@samplesoft.example" );
    d.addButton( "OK" );
    d.centerShow( );
    d.dispose();
  }

  void untimedMessage( String message ) {
    // display message directly using layout adjustments
    // used for long processes, then removed with removeMessage
    // or replaced by the next message
    if ( messageLabel != null )
      remove( messageLabel );
    messageLabel = new Label( message, Label.CENTER );
    Font font = new Font( "sansserif", Font.PLAIN, 12 );
    messageLabel.setFont( font );
    messageLabel.setBackground( SystemColor.activeCaption );
    messageLabel.setForeground( SystemColor.activeCaptionText );
    FontMetrics metrics = messageLabel.getFontMetrics( font );
    setLayout( null );
    add( messageLabel, 0 );
    Rectangle frameRect = getBounds();
    Rectangle rect = messageLabel.getBounds();
    rect.x = frameRect.width - metrics.stringWidth( message ) - 25;
    rect.y = getInsets().top + 5;
    rect.width = metrics.stringWidth( message ) + 15;
    rect.height = 17;
    messageLabel.setBounds( rect );
    show();
    setLayout( new BorderLayout() );
  }

  void removeMessage() {
    remove( messageLabel );
  }

  public Dimension getPreferredSize() {
    return screenSize;
  }

  public Dimension getMinimumSize() {
    return screenSize;
  }

  public void itemStateChanged( ItemEvent event ) {
    selectedIndex = ( ( Integer )event.getItem() ).intValue();
  }

  public void actionPerformed( ActionEvent event ) {
    if ( event.toString().indexOf( "menuitem" ) > 0 ) {
      MenuItem mi = ( MenuItem )event.getSource();
      if ( mi.getLabel().equals( "Preferences" ) ) {
        showPreferences();
      }
      if ( mi.getLabel().equals( "About" ) ) {
        showAbout();
      }
      if ( mi.getLabel().equals( "Open" ) ) {
        openArchive();
      }
      if ( mi.getLabel().equals( "Extract All" ) ) {
        extractAllFiles();
      }
      if ( mi.getLabel().equals( "Extract Selected" ) ) {
        extractSelectedFiles();
      }
      if ( mi.getLabel().equals( "Close" ) ) {
        saveProperties();
        System.exit( 0 );
      }
    }
  }

  public void windowActivated( WindowEvent event ) {
  }

  public void windowClosed( WindowEvent event ) {
  }

  public void windowClosing( WindowEvent event ) {
    saveProperties();
    System.exit( 0 );
  }

  public void windowDeactivated( WindowEvent event ) {
  }

  public void windowDeiconified( WindowEvent event ) {
  }

  public void windowIconified( WindowEvent event ) {
  }

  public void windowOpened( WindowEvent event ) {
  }

}
