/*
 * Fetches the table list for one zone from the game server in the background and hands the raw
 * response to the Tables screen. onPreExecute may show a loading dialog; doInBackground builds the
 * query from the zone and the app's table id, user id and access code and performs the GET;
 * onPostExecute dismisses the dialog, swaps the loading layout for the list, warns on failure and
 * passes the response on.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import eu.weldaria.games.utils.HttpRequest;

public final class TableListTask extends AsyncTask {    
    private	ProgressDialog progressDialog = null;
    private	Tables tables;
    private	int zone;
    private boolean showProgress;
    private android.content.Context context;
    
    public TableListTask(Tables ui, int zone, boolean show, android.content.Context ct) {
		super();
		
		this.tables = ui;
		this.zone = zone;
		this.showProgress = show;
		this.context = ct.getApplicationContext();
	}
    
    private String fetchTableList() {
		String formServerUrl = "https://games.example/mobsocial/blackjack.xml?cmd=list";
		String response = null;
		
		formServerUrl += "&exit=1";
		
		//add zone
		formServerUrl += "&zone=" + this.zone;
		
		if (tables.app.tableId != null)
			formServerUrl += "&t_id=" + tables.app.tableId;
		
		// -1 marks no signed-in user, so no u_id parameter is added.
		if(tables.app.currentUserId != -1)
		{
			formServerUrl += "&u_id=" + tables.app.currentUserId;
		}
		
		if (tables.app.mappAccessCode != null){
			formServerUrl += "&mapp_access_code="+Uri.encode(tables.app.mappAccessCode);
		}

		formServerUrl += "&l=1";
		
		HttpRequest httpRequest = new HttpRequest();

		try{
			response = httpRequest.get(formServerUrl).body;
			
			// A body starting with "206" or shorter than two characters counts as no list and
			// becomes null.
			if (response != null && response.startsWith("206")){
				return null;
			}
			
			if (response != null && response.length() < 2){
				return null;
			}
		}catch (Exception e){
			// On an exception, whatever response was read so far is returned; the finally block
			// closes the request on every path.
			Log.e("ERROR", "exception:"+e);
			return response;
		}finally{
			httpRequest.close();
		}
		
		return response;
	}

	protected final Object doInBackground(Object... arg0) {
		return fetchTableList();
	}

	protected final void onPostExecute(Object param) {
		String response = (String) param;
		
		try{
			// Without showProgress the dialog is null, and the empty catch absorbs the resulting
			// exception.
			progressDialog.dismiss();
		}
		catch (Exception e){ }
		
		tables.tablesLayout.setVisibility(View.VISIBLE);
		tables.loadingLayout.setVisibility(View.GONE);
		
		if(response == null || response.length() < 2){
			Toast.makeText(tables,
					R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_,
					0).show();
		}		

	    tables.setListAdapter(tables.adapter);

	    // fillTables is still called after the toast, with the null or short response.
	    tables.fillTables(response);
		
	}

	protected final void onPreExecute() {
		if (showProgress) progressDialog = ProgressDialog.show(tables, null, context.getString(R.string.loading_tables_please_wait_), false);
	}
}
