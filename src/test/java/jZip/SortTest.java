/*
 * Checks Sort.sortString, which sorts the names between two inclusive indexes, ascending when the
 * last argument is true and descending otherwise. Each flag in the parallel vector moves with its
 * name.
 */
package jZip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SortTest {

  Vector names( String... s ) {
    return new Vector( Arrays.asList( s ) );
  }

  Vector flags( Boolean... b ) {
    return new Vector( Arrays.asList( b ) );
  }

  @Test
  void sortsByItsFlagKeepingFlagsWithNamesAndOnlyInItsRange() {
    Vector v = names( "a", "c", "b" );
    Vector s = flags( true, false, false );
    Sort.sortString( v, s, 0, 2, true );
    assertEquals( names( "a", "b", "c" ), v );
    assertEquals( flags( true, false, false ), s );
    Sort.sortString( v, s, 0, 2, false );
    assertEquals( names( "c", "b", "a" ), v );
    // The true flag follows "a" from index 0 to index 2.
    assertEquals( flags( false, false, true ), s );
    v = names( "z", "d", "b", "c", "a" );
    s = flags( true, true, false, true, false );
    Sort.sortString( v, s, 1, 3, true );
    // Only indexes 1 to 3 are sorted, so "z" and "a" stay at the ends.
    assertEquals( names( "z", "b", "c", "d", "a" ), v );
    assertEquals( flags( true, false, true, true, false ), s );
    v = names();
    // An empty vector with the range 0 to -1 must neither throw nor change.
    Sort.sortString( v, flags(), 0, -1, false );
    assertEquals( names(), v );
    v = names( "x" );
    s = flags( true );
    Sort.sortString( v, s, 0, 0, false );
    assertEquals( names( "x" ), v );
    assertEquals( flags( true ), s );
  }
}
