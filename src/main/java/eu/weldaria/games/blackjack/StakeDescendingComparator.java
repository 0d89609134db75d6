/*
 * Orders Table objects by minBet from highest to lowest, returning -1, 1 or 0. Equal stakes give
 * 0, and a non-Table argument throws ClassCastException.
 */
package eu.weldaria.games.blackjack;

import eu.weldaria.games.blackjack2.Table;

import java.util.Comparator;

final class StakeDescendingComparator implements Comparator {
   private SortByStakeListener sorter;

   StakeDescendingComparator(SortByStakeListener listener) {
      this.sorter = listener;
   }

   public final int compare(Object first, Object second) {
      Table left = (Table)first;
      Table right = (Table)second;
      return left.minBet > right.minBet ? -1 : left.minBet < right.minBet ? 1 : 0;
   }
}
