/*
 * Binds each ResolveInfo in the choices list to a row of the list_chooser layout, showing the
 * activity's label and icon as loaded through the given PackageManager.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class AppChooserAdapter extends ArrayAdapter {

	private ShareChooserDialog chooser;
	private Context context;
	private ArrayList choices;
	private PackageManager packageManager;

	/**
	 * choices goes both to ArrayAdapter, which sizes the list from it, and to this field, which
	 * getView reads by position.
	 */
	public AppChooserAdapter( ShareChooserDialog chooser, Context context, ArrayList choices, PackageManager packageManager ) {
		super( context, R.layout.list_chooser, choices );
		this.chooser = chooser;
		this.context = context;
		this.choices = choices;
		this.packageManager = packageManager;
	}

	public final View getView( int position, View convertView, ViewGroup parent ) {
		View v = convertView;
		// A recycled row is reused as it is; only a null convertView causes an inflation, done
		// with no parent attached.
		if( v == null ) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = vi.inflate( R.layout.list_chooser, null );
		}
		// A null entry leaves a recycled row's previous label and icon showing, since nothing is
		// reset.
		ResolveInfo o = (ResolveInfo)choices.get( position );
		if( o != null ) {
			ImageView view1 = (ImageView)v.findViewById( R.id.choose_img );
			TextView v1 = (TextView)v.findViewById( R.id.choose_text );
			if( v1 != null ) v1.setText( (String)o.activityInfo.loadLabel( packageManager ) );
			view1.setImageDrawable( o.activityInfo.loadIcon( packageManager ) );
		}
		return v;
	}
}
