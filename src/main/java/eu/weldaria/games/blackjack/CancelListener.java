package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

/*
 * The Class CancelListener.
 */
final class CancelListener implements DialogInterface.OnCancelListener {

    /**
     * The click listener that opened the payment dialog.
     */
    private CheckoutClickListener holder;

    /**
     * Instantiates a new cancel listener.
     *
     * @param tr the click listener that opened the payment dialog
     */
    CancelListener(CheckoutClickListener tr) {
        holder = tr;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        holder.chips.paymentTask.abort();
    }
}
