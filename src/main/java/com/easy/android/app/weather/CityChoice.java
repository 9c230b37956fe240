/*
 * Lets the user pick a province and then a city from two spinners filled from DBManager, then
 * opens Report for that city's code. Choosing a province stores its id in provinceId and rebuilds
 * the city spinner for that id. Choosing a city stores its code. The button saves the code through
 * insertCityUsed and, on success, passes it to Report under the "CODE" key. findViews must run
 * before setListenners, because the listeners attach to spinners that findViews looks up.
 */
package com.easy.android.app.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.easy.android.app.weather.dao.Citys;
import com.easy.android.app.weather.dao.DBManager;
import com.easy.android.app.weather.dao.Provinces;
import com.vellazo.sdk.statitistics.GFAgent;

public class CityChoice extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice);
		findViews();
		setListenners();
	}

	private DBManager dbManager;
	private Spinner field_provinces;
	private Spinner field_citys;
	private Button button;
	private long provinceId;
	private String code;

	private void findViews() {
		// The manager is created before the spinners because both adapters load their lists from
		// it.
		dbManager = new DBManager(this);
		spinnerProvinceView();
		// provinceId is still 0, its default, so the first city list is whatever getAllCitysList
		// returns for 0 until a province is selected.
		spinnerCityView();
		button = (Button) findViewById(R.id.button);
	}

	private void setListenners() {
		field_provinces.setOnItemSelectedListener(getProvinces);
		field_citys.setOnItemSelectedListener(getCitys);
		button.setOnClickListener(buttonClickListener);
	}

	private AdapterView.OnItemSelectedListener getProvinces = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			provinceId = ((Provinces) field_provinces.getSelectedItem()).getId();
			// The city spinner gets a fresh adapter for the new provinceId, which drops the
			// earlier city list.
			spinnerCityView();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	private AdapterView.OnItemSelectedListener getCitys = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			code = ((Citys) field_citys.getSelectedItem()).getCode();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	private void spinnerProvinceView() {
		field_provinces = (Spinner) findViewById(R.id.provinces);
		ArrayAdapter<Provinces> adapter = new ArrayAdapter<Provinces>(this,
				android.R.layout.simple_spinner_item,
				dbManager.getAllProvincesList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		field_provinces.setAdapter(adapter);
	}

	private void spinnerCityView() {
		field_citys = (Spinner) findViewById(R.id.citys);
		ArrayAdapter<Citys> adapter = new ArrayAdapter<Citys>(this,
				android.R.layout.simple_spinner_item,
				dbManager.getAllCitysList(provinceId));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		field_citys.setAdapter(adapter);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// A result of -1 is taken as a failed insert, and the toast is shown instead of
			// opening Report.
			if (dbManager.insertCityUsed(code) != -1) {
				Intent intent = new Intent();
				intent.setClass(CityChoice.this, Report.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				Bundle bundle = new Bundle();
				bundle.putString("CODE", code);
				intent.putExtras(bundle);

				// The database is closed here before leaving; onDestroy calls closeDB again later.
				dbManager.closeDB();
				startActivity(intent);
			} else {
				Toast.makeText(CityChoice.this, "\u53d1\u751f\u672a\u77e5\u5f02\u5e38!", Toast.LENGTH_SHORT)
						.show();
			}

			// The activity finishes on both branches, so it is not kept behind Report.
			finish();
		}
	};
	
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This releases the manager if the activity is destroyed without the button being pressed.
		dbManager.closeDB();
	}
	
}
