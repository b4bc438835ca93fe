/*
 * Recursive quicksort; a descending sort is chosen by passing ascend as false.
 */
package jZip;

import java.util.Vector;

class Sort {

  // quicksorts a vector of strings between n0 and n1, applying
  // the same swaps to the parallel vector of Boolean flags
  static void sortString( Vector v, Vector s, int n0, int n1, boolean ascend ) {
    // Fewer than two elements leaves both vectors untouched.
    if ( v == null || v.size() < 2 ) {
      return;
    }
    else {
      int low = n0;
      int high = n1;
      // The middle element is the pivot; it is held in a local, so swaps cannot change it.
      String pivot = ( String )v.elementAt( ( n0 + n1 ) / 2 );
      do {
        if ( ! ascend ) {
          while ( low < n1 && pivot.compareTo( ( String )v.elementAt( low ) ) < 0 )
            low++;
          while ( high > n0 && pivot.compareTo( ( String )v.elementAt( high ) ) > 0 )
            high--;
        }
        else {
          while ( low < n1 && pivot.compareTo( ( String )v.elementAt( low ) ) > 0 )
            low++;
          while ( high > n0 && pivot.compareTo( ( String )v.elementAt( high ) ) < 0 )
            high--;
        }
        // Every swap of names is mirrored in the flag vector, keeping each flag at its name's
        // index.
        if ( low < high ) {
          String temp = ( String )v.elementAt( low );
          v.setElementAt( v.elementAt( high ), low );
          v.setElementAt( temp, high );
          Boolean tempFlag = ( Boolean )s.elementAt( low );
          s.setElementAt( s.elementAt( high ), low );
          s.setElementAt( tempFlag, high );
        }
        // Both indices step past a swapped pair until they cross; each side then recurses only if
        // it still spans two or more elements.
        if ( low <= high ) {
          low++;
          high--;
        }
      } while ( low <= high );
      if ( n0 < high )
        sortString( v, s, n0, high, ascend );
      if ( low < n1 )
        sortString( v, s, low, n1, ascend );
    }
  }

}
