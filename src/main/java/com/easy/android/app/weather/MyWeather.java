/*
 * Routes the app's launch: if DBManager.count() is zero it opens CityChoice, otherwise it reads
 * the stored code and opens Report with it under "CODE". onCreate finishes right after routing, so
 * this activity shows nothing for long.
 */
package com.easy.android.app.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easy.android.app.weather.dao.DBManager;
import com.vellazo.sdk.statitistics.GFAgent;
import com.juzi.main.AppConnect;

public class MyWeather extends Activity {
	private DBManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setActivity();
		// finish runs after startActivity has been requested, so Back does not return here.
		finish();
	}

	private void setActivity() {
		AppConnect.getInstance(this);

		dbManager = new DBManager(this);
		int flag = dbManager.count();
		// A count of zero means no city is stored yet, so the user must choose one first.
		if (flag == 0) {
			dbManager.closeDB();

			Intent intent = new Intent();
			intent.setClass(MyWeather.this, CityChoice.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// The code is read before closeDB, because the manager cannot be queried after it is
			// closed.
			String code = dbManager.getCode();
			dbManager.closeDB();

			Intent intent = new Intent();
			intent.setClass(MyWeather.this, Report.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Bundle bundle = new Bundle();
			bundle.putString("CODE", code);
			intent.putExtras(bundle);

			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}
}
