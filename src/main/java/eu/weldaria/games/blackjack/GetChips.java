/*
 * Runs the chip purchase screen on top of the payment library's PaymentActivity. onCreate reads
 * the "offline" extra, shows a fixed starting price of 2 with its chips label, and shows or hides
 * the gold-membership pitch. It then attaches listener objects, each built with this activity, to
 * the seek bar and the two payment buttons. The overrides b() and a() handle a completed and a
 * failed payment. Both b() and refreshChips set paymentCompleted, which turns Back from showing an
 * offer dialog into finishing at once.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fortumo.android.PaymentActivity;
import eu.weldaria.games.payment.PaymentTask;
import eu.weldaria.games.utils.Utils;

public class GetChips extends PaymentActivity
{	
	public SeekBar chipsSeekBar;
	public int chipsPrice;
	private float density;
	public TextView convertPayments, goldMemberText;
	private TextView whyGoldMemberText;
	GameApp gameApp;
	LinearLayout whyGoldMemberContainer;
	/**
	 * Reset to false in onCreate and set to true by b() or refreshChips; onKeyDown reads it.
	 */
	boolean paymentCompleted;
	
	/**
	 * Field initialisers run during construction, before onCreate, so this listener and
	 * seekBarListener already exist when they are attached.
	 */
	private DialogInterface.OnClickListener exitDialogListener = 
		new PurchaseDialogListener(this);
	
	/**
	 * Released in onDestroy when non-null.
	 */
	PaymentTask paymentTask;
			
	/**
	 * Shows the message through the ShowAlert activity with mode "1" rather than a dialog owned by
	 * this activity.
	 */
	public final void showAlert(String message)
	{		
		Intent ShowAlert = new Intent(getApplicationContext(), ShowAlert.class); 
		ShowAlert.putExtra("alert_message",message);  
		ShowAlert.putExtra("mode", "1");         

		startActivity(ShowAlert);  	
	}
	
	@Override
	protected final void b() 
	{
		// The 10000 chips go to the online profile, not the offline one. scoreText is rebuilt so
		// screens that show it get the new balance.
		gameApp.getCurrentSeat().score = gameApp.getCurrentSeat().score + 10000L; 
		gameApp.getCurrentSeat().scoreText = Utils.formatNumber(gameApp.getCurrentSeat().score);
		paymentCompleted = true;  
		gameApp.goldMember = true;
		// Persisting the flag lets later launches of this screen hide the pitch, because onCreate
		// tests gameApp.goldMember.
		gameApp.savePreference("gold_member", true);
		
		// The pitch is hidden at once because the player has just become a gold member.
		goldMemberText.setVisibility(View.GONE);     
		whyGoldMemberContainer.setVisibility(View.GONE);
		showAlert(getString(R.string.your_payment_has_been_completed_succesfully_your_chips_balanced_is_updated_10_000_chips_congratulations_now_you_are_a_gold_member_));   
	}    
	
	/**
	 * After a checkout payment: Back then finishes directly, and the gold membership that comes
	 * with every package is saved.
	 */
	final void refreshChips()
	{
		paymentCompleted = true;
		gameApp.savePreference("gold_member", true);
	}
	
	@Override
	protected final void a() 
	{
		showAlert(getString(R.string.your_payment_has_failed_please_try_again_later_));
	}
	
    /** Called when the activity is first created. */  
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        gameApp = (GameApp)this.getApplication();
        
        setContentView(R.layout.get_chips);  
        paymentCompleted = false;
        
        density = this.getResources().getDisplayMetrics().density;		
        
        Bundle extras = getIntent().getExtras();
        boolean off =  false;
        
        if (extras != null)
        {
           // A missing extras bundle or a missing key both mean online mode.
           off = extras.getBoolean("offline", false);                 
        }
        
        /* Init actions */
        this.chipsSeekBar = (SeekBar)findViewById(R.id.seekbar);
        this.convertPayments = (TextView)findViewById(R.id.convert_payments);
        this.goldMemberText = (TextView)findViewById(R.id.gold_member_text);
        this.whyGoldMemberText = (TextView)findViewById(R.id.why_gold_member_text);
        this.whyGoldMemberContainer = (LinearLayout)findViewById(R.id.why_gold_member_container);
        this.chipsSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.convertPayments.setText("2.0" + " $" + " / " + "11,000" + " " + getString(R.string.chips));
        this.goldMemberText.setText("+6 " + getString(R.string.months_gold_membership));
        
        // This starting price matches the label set above.
        chipsPrice = 2;
        
        // Offline mode or an existing membership hides the gold-member lines, and then the click
        // listener for the benefits text is not attached.
        if(gameApp.goldMember || off)
        {
        	goldMemberText.setVisibility(View.GONE);     
    		whyGoldMemberContainer.setVisibility(View.GONE);  
        }
        else
        {                
        	SpannableString content = new SpannableString(getString(R.string.gold_member_benefits));
        	// Flags 0 underline the whole text, from index 0 to its length.
        	content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        	this.whyGoldMemberText.setText(content);
        	
        	this.whyGoldMemberText.setOnClickListener(
        		new ChipsPopupClickListener(GetChips.this));
        }        		
        
		Button Fortumo = (Button)findViewById(R.id.Fortumo_Option);
        Fortumo.setOnClickListener(
   			new PurchaseClickListener(GetChips.this));	    

		Button Paypal = (Button)findViewById(R.id.Paypal);
		Paypal.setOnClickListener(
	    	new CheckoutClickListener(GetChips.this));	              
    }
    
    private SeekBar.OnSeekBarChangeListener seekBarListener = 
    	new ChipsSeekBarListener(this);
                             
    @Override
    protected void onDestroy()
    {
    	// paymentTask is released before super.onDestroy while this activity is still valid.
    	if(paymentTask != null)
    	{
    		paymentTask.release();
    	}
    	
		System.gc();
		super.onDestroy();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
		// Before a completed payment, Back offers another payment option through a dialog. After
		// payment it finishes directly. Every key returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !paymentCompleted)  
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(GetChips.this);
        	builder.setMessage(R.string.there_is_a_new_safe_and_easy_way_to_get_more_chips_by_charging_your_mobile_bill_not_credit_card_or_paypal_is_required_would_you_like_to_try_it_now_)
		    .setPositiveButton(R.string.yes, exitDialogListener)
			.setNegativeButton(R.string.no, exitDialogListener)
			.show();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
    
		return false;
    }    
}
