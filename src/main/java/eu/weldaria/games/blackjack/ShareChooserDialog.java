/*
 * Title-less dialog that lists candidate apps for sharing. onCreate builds the layout and picks a
 * title by titleMode. It then copies the given ResolveInfo targets into a fresh list and binds
 * that list through AppChooserAdapter. Item taps go to a ShareTargetClickListener that receives
 * this dialog. Because items is only created in onCreate, it stays null until the dialog is first
 * created.
 */
package eu.weldaria.games.blackjack;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ShareChooserDialog extends Dialog {
	
	private List targets; 
	private ArrayList items = null;
	AppChooserAdapter adapter;
	public Context context;
	private float density;
	private PackageManager packageManager;
	eu.weldaria.games.blackjack2.Seat callback;
	private TextView title;
	
	/**
	 * A value of 0 selects the share title; any other value selects the tweet title.
	 */
	int titleMode;
	
	private AdapterView.OnItemClickListener itemClickListener = new ShareTargetClickListener(this);
	
	/**
	 * Same as the six-argument constructor, with titleMode fixed at 0.
	 */
	public ShareChooserDialog(Context context, List targets, PackageManager packageManager, eu.weldaria.games.blackjack2.Seat callback, float density){
		 super(context);
		 this.density = density;
		 this.context = context;
		 this.targets = targets;
		 this.packageManager = packageManager;
		 this.callback = callback;
		 this.titleMode = 0;
		 this.setCancelable(true);
	}
	
	public ShareChooserDialog(Context context, List targets, PackageManager packageManager, eu.weldaria.games.blackjack2.Seat callback, float density, int titleMode){
		 super(context);
		 this.density = density;
		 this.context = context;
		 this.targets = targets;
		 this.packageManager = packageManager;
		 this.callback = callback;
		 this.titleMode = titleMode;
		 this.setCancelable(true);
	}

	/**
	 * Needs items to exist, which onCreate ensures just before calling this. Each target is cast
	 * to ResolveInfo, so a list holding any other type throws ClassCastException.
	 */
	private void reloadTargets(){
		 this.items.clear();
		 for (int i = 0; i < this.targets.size(); i++)
			this.items.add((ResolveInfo) this.targets.get(i));
	}

	 @Override
	 protected final void onCreate(Bundle savedInstanceState){
	     super.onCreate(savedInstanceState);
	     // requestWindowFeature has to come before setContentView, because Android rejects feature
	     // requests once content has been added.
	     this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	     this.setContentView(R.layout.chooser);
	     
	     ListView list = (ListView) findViewById(R.id.chooser_list);
	     this.title = ((TextView)this.findViewById(R.id.chooser_title));
	     if (this.titleMode == 0){
	    	 title.setText(R.string.share_live_blackjack_21_via);
	     }else{
	    	 title.setText(R.string.tweet_via);
	     }
	     title.setTextColor(Color.WHITE);
	     // Text size and padding scale with density; at 1.5 the title is 21 units with (int) 7.5 =
	     // 7 pixels of padding on each side.
	     title.setTextSize(14.0f * density);
	     title.setPadding((int)(5.0f * density), (int)(5.0f * density), (int)(5.0f * density), (int)(5.0f * density));
	     title.setCompoundDrawablePadding(9);
	     title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		
	     // Created here rather than in the constructor, so each onCreate starts from an empty list
	     // that reloadTargets refills from targets.
	     items = new ArrayList();

	     adapter = new AppChooserAdapter(this, this.context, items, packageManager);
	 
	     this.reloadTargets();
	     
	     // Called after reloadTargets has filled items, so the list shows the copied targets once
	     // the adapter is attached.
	     adapter.notifyDataSetChanged();
	     list.setAdapter(adapter);

	     list.setOnItemClickListener(itemClickListener);
 
	}
}
