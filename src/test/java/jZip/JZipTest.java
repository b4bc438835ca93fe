/*
 * Starts jZip through the Gui helper, drives its start screen, menus and dialogs as a user would,
 * and checks the results through the app's fields extractDirectory and listManager and through the
 * files it writes. Most tests begin at startAtMenu, so the main frame is showing and the start
 * screen is closed. Zips and extract folders are built in the per-test temp folder. Preferences
 * are saved to jZip.ini in the working directory and read back at the next start, so each test
 * removes that file when it ends.
 */
package jZip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JZipTest {

  /**
   * JUnit gives each test a fresh folder here and removes it afterwards.
   */
  @TempDir
  File tmp;

  @AfterEach
  void close() {
    Gui.closeAll();
    // A folder saved by one test would otherwise be read back at the next test's start.
    new File( "jZip.ini" ).delete();
  }

  // a zip in the temp folder; a name ending in / is a folder entry, any other gets its name as content
  File zip( String name, String... entries ) throws Exception {
    File f = new File( tmp, name );
    // Closing the stream finishes the zip; without it the file cannot be read as an archive.
    try ( ZipOutputStream out = new ZipOutputStream( new FileOutputStream( f ) ) ) {
      for ( String e : entries ) {
        out.putNextEntry( new ZipEntry( e ) );
        if ( ! e.endsWith( "/" ) )
          out.write( e.getBytes( "UTF-8" ) );
      }
    }
    return f;
  }

  // starts jZip and leaves the start screen by its Menu button
  jZip_2 startAtMenu() {
    jZip_2 app = Gui.start();
    // Gui.start returned the main frame, so the start screen is looked up again by its title.
    Gui.click( Gui.window( "jZip 1.00 by SampleSoft" ), "Menu" );
    assertTrue( Gui.gone( "jZip 1.00 by SampleSoft" ) );
    return app;
  }

  String preferencesField( jZip_2 app ) {
    Gui.menu( app, "Preferences" );
    // The dialog is left open, and Gui.window has waited for it to take the focus, so the caller's
    // keys go into this field.
    return Gui.all( Gui.window( "Preferences" ), TextField.class ).firstElement().getText();
  }

  @Test
  void startScreenMenuClosesItAndOpenZipOpensTheFileDialog() {
    startAtMenu();
    // Gui.gone returns at once when nothing shows, so this pause gives a wrongly opened file
    // dialog time to appear.
    Gui.robot.delay( 500 );
    assertTrue( Gui.gone( "Open zip" ), "Menu opened the file dialog" );
    Gui.closeAll();
    Gui.start();
    // Enter acts on the start screen's focused button, which the message below expects to be Menu.
    Gui.key( KeyEvent.VK_ENTER );
    assertTrue( Gui.gone( "jZip 1.00 by SampleSoft" ) );
    Gui.robot.delay( 500 );
    assertTrue( Gui.gone( "Open zip" ), "Enter on Menu opened the file dialog" );
    Gui.closeAll();
    Gui.start();
    Gui.click( Gui.window( "jZip 1.00 by SampleSoft" ), "Open Zip" );
    // Gui.window throws after ten seconds instead of returning null, so a missing dialog fails
    // here.
    assertNotNull( Gui.window( "Open zip" ) );
  }

  @Test
  void preferencesChangesTheExtractFolderOnOkOnly() {
    jZip_2 app = startAtMenu();
    // This is the folder shown on a start with no jZip.ini.
    assertEquals( "c:\\jZip\\", preferencesField( app ) );
    Gui.key( KeyEvent.VK_END );
    // Shift is held while Home is pressed, because keys are released in reverse order, so the
    // whole field is selected and replaced by the typed text.
    Gui.key( KeyEvent.VK_SHIFT, KeyEvent.VK_HOME );
    Gui.type( "/tmp/new" );
    Gui.click( Gui.window( "Preferences" ), "OK" );
    assertTrue( Gui.gone( "Preferences" ) );
    // The typed "/tmp/new" comes back with a trailing slash added.
    assertEquals( "/tmp/new/", app.extractDirectory );
    preferencesField( app );
    Gui.type( "other/" );
    // Cancel and Escape below must both keep the OK'd folder even though the field text has
    // changed.
    Gui.click( Gui.window( "Preferences" ), "Cancel" );
    assertTrue( Gui.gone( "Preferences" ) );
    assertEquals( "/tmp/new/", app.extractDirectory );
    preferencesField( app );
    Gui.type( "other/" );
    Gui.key( KeyEvent.VK_ESCAPE );
    assertTrue( Gui.gone( "Preferences" ) );
    assertEquals( "/tmp/new/", app.extractDirectory );
  }

  @Test
  void aboutShowsFourLinesAndOkClosesIt() {
    jZip_2 app = startAtMenu();
    Gui.menu( app, "About" );
    Window about = Gui.window( "About jZip" );
    // Gui.all returns the labels in component order, so the line order is checked too.
    String[] lines = Gui.all( about, Label.class ).stream().map( Label::getText ).toArray( String[]::new );
    assertArrayEquals( new String[] { "jZip version 1.00", "(c) Jon Sample 2003",
                                      "http://www.samplesoft.example",
                                      "email author@samplesoft.example" }, lines );
    Gui.click( about, "OK" );
    assertTrue( Gui.gone( "About jZip" ) );
  }

  @Test
  void closeSavesTheExtractFolderForTheNextStart() throws Exception {
    jZip_2 app = startAtMenu();
    app.extractDirectory = tmp.getPath() + "/";
    // saveProperties runs on the event thread; it writes extractDirectory as a Properties key.
    EventQueue.invokeAndWait( app::saveProperties );
    Properties saved = new Properties();
    try ( FileInputStream in = new FileInputStream( "jZip.ini" ) ) {
      saved.load( in );
    }
    assertEquals( tmp.getPath() + "/", saved.getProperty( "extractDirectory" ) );
    Gui.closeAll();
    // After a restart, the field must show the saved folder.
    assertEquals( tmp.getPath() + "/", preferencesField( startAtMenu() ) );
  }

  @Test
  void openListsFoldersAndFilesInDescendingOrder() throws Exception {
    jZip_2 app = startAtMenu();
    Gui.open( app, zip( "a.zip", "b.txt", "a/", "a/c.txt", "c.txt" ) );
    // The zip order is b.txt, a/, a/c.txt, c.txt. The rows come out in descending name order:
    // c.txt > b.txt > a/c.txt > a/. Folders are marked "Dir: " and files " > ".
    assertArrayEquals( new String[] { " > c.txt", " > b.txt", " > a/c.txt", "Dir: a/" },
                       app.listManager.getItems() );
    File unreadable = new File( tmp, "folder.zip" );
    // A directory with a zip's name cannot be read as an archive, so the list is emptied and a
    // label shows the path and the error.
    unreadable.mkdir();
    Gui.open( app, unreadable );
    assertEquals( 0, app.listManager.getItemCount() );
    assertArrayEquals( new String[] { unreadable.getPath() + " (Is a directory)" },
                       Gui.all( app, Label.class ).stream().map( Label::getText ).toArray() );
  }

  // opens a zip with a folder entry, a file in it, a file in a folder with no entry, a top-level
  // file and an entry outside the folder, selects these rows and chooses the menu item
  jZip_2 extractDemo( String menuItem, int... selected ) throws Exception {
    jZip_2 app = startAtMenu();
    // The out folder does not exist yet, so extraction must create it.
    app.extractDirectory = tmp.getPath() + "/out/";
    // The entry "b/inner/deep.txt" has no folder entries above it, and "../evil.txt" points
    // outside the extract folder.
    Gui.open( app, zip( "demo.zip", "a/", "a/in.txt", "b/inner/deep.txt", "top.txt", "../evil.txt" ) );
    // Indexes refer to the sorted rows: 0 top.txt, 1 b/inner/deep.txt, 2 a/in.txt, 3 Dir: a/, 4
    // ../evil.txt, since '.' sorts below 'a'.
    for ( int i : selected )
      app.listManager.select( i );
    Gui.menu( app, menuItem );
    return app;
  }

  @Test
  void extractAllWritesEveryEntryInsideTheFolder() throws Exception {
    jZip_2 app = extractDemo( "Extract All" );
    File out = new File( tmp, "out" );
    assertArrayEquals( new String[] { " > top.txt  Done", " > b/inner/deep.txt  Done", " > a/in.txt  Done",
                                      "Dir: a/  Done", " > ../evil.txt" }, app.listManager.getItems() );
    for ( String name : new String[] { "top.txt", "b/inner/deep.txt", "a/in.txt" } )
      assertEquals( name, Files.readString( new File( out, name ).toPath() ) );
    assertTrue( new File( out, "a" ).isDirectory() );
    // out/../evil.txt would resolve to this file.
    assertFalse( new File( tmp, "evil.txt" ).exists() );
  }

  @Test
  void extractSelectedWritesOnlyTheSelectedRows() throws Exception {
    // Rows 1 and 3 are b/inner/deep.txt and the a/ folder.
    jZip_2 app = extractDemo( "Extract Selected", 1, 3 );
    File out = new File( tmp, "out" );
    assertArrayEquals( new String[] { " > top.txt", " > b/inner/deep.txt  Done", " > a/in.txt",
                                      "Dir: a/  Done", " > ../evil.txt" }, app.listManager.getItems() );
    assertEquals( "b/inner/deep.txt", Files.readString( new File( out, "b/inner/deep.txt" ).toPath() ) );
    assertFalse( new File( out, "top.txt" ).exists() );
    // Selecting a folder row does not extract the files inside it.
    assertFalse( new File( out, "a/in.txt" ).exists() );
  }

  @Test
  void secondOpenReplacesTheFirstArchivesRows() throws Exception {
    jZip_2 app = startAtMenu();
    app.extractDirectory = tmp.getPath() + "/out/";
    Gui.open( app, zip( "a.zip", "a1.txt", "a2.txt", "a3.txt" ) );
    Gui.open( app, zip( "b.zip", "b1.txt", "b2.txt" ) );
    assertArrayEquals( new String[] { " > b2.txt", " > b1.txt" }, app.listManager.getItems() );
    // Index 1 now means b1.txt from the second zip, not a2.txt from the first.
    app.listManager.select( 1 );
    Gui.menu( app, "Extract Selected" );
    assertArrayEquals( new String[] { " > b2.txt", " > b1.txt  Done" }, app.listManager.getItems() );
    assertTrue( new File( tmp, "out/b1.txt" ).exists() );
  }

  @Test
  void extractWithNoArchiveOpenDoesNothing() throws Exception {
    jZip_2 app = startAtMenu();
    app.extractDirectory = tmp.getPath() + "/out/";
    // invokeAndWait would rethrow an exception from the extract, failing the test.
    EventQueue.invokeAndWait( app::extractAllFiles );
    Gui.open( app, zip( "a.zip", "a1.txt" ) );
    Gui.menu( app, "Open" );
    Gui.window( "Open zip" );
    // Cancelling the file dialog leaves no archive to extract, even though a.zip was open before.
    Gui.key( KeyEvent.VK_ESCAPE );
    assertTrue( Gui.gone( "Open zip" ) );
    EventQueue.invokeAndWait( app::extractAllFiles );
    assertFalse( new File( tmp, "out" ).exists() );
  }
}
