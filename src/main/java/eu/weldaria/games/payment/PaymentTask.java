package eu.weldaria.games.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.facebook.android.DialogError;

import eu.weldaria.games.blackjack.GetChips;
import eu.weldaria.games.social.DialogListener;
import eu.weldaria.games.utils.Utils;

/**
 * The checkout page in a dialog. The page ends by redirecting to checkout://done with
 * error_code or error in its query or fragment (neither means success); that bundle goes to
 * the listener's onComplete. A page that fails to load goes to onError.
 */
public final class PaymentTask extends Dialog {

	static final String REDIRECT_SCHEME = "checkout";

	private String url;

	private DialogListener listener;

	private WebView webView;

	public PaymentTask(GetChips chips, String url, DialogListener listener) {
		super(chips);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CheckoutClient());
		webView.loadUrl(url);
		FrameLayout content = new FrameLayout(getContext());
		content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(content);
	}

	/**
	 * Stops the page loading, for a cancelled dialog.
	 */
	public void abort() {
		if (webView != null) {
			webView.stopLoading();
		}
	}

	/**
	 * Frees the page when the screen goes away.
	 */
	public void release() {
		if (isShowing()) {
			dismiss();
		}
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	private final class CheckoutClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
			if (loadingUrl.startsWith(REDIRECT_SCHEME + "://")) {
				listener.onComplete(Utils.parseUrlParams(REDIRECT_SCHEME, loadingUrl));
				dismiss();
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			listener.onError(new DialogError(description));
			dismiss();
		}
	}
}
