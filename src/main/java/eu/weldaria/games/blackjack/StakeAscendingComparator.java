/*
 * Orders Table objects by minBet from lowest to highest, returning -1, 1 or 0. Equal stakes give
 * 0, and a non-Table argument throws ClassCastException.
 */
package eu.weldaria.games.blackjack;

import eu.weldaria.games.blackjack2.Table;

import java.util.Comparator;

final class StakeAscendingComparator implements Comparator {
   private SortByStakeListener sorter;

   StakeAscendingComparator(SortByStakeListener listener) {
      this.sorter = listener;
   }

   public final int compare(Object first, Object second) {
      Table left = (Table)first;
      Table right = (Table)second;
      return left.minBet < right.minBet ? -1 : left.minBet > right.minBet ? 1 : 0;
   }
}
