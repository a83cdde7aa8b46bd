/*
 * Builds the settings screen from two sources: extras on the launching Intent (the module's
 * version, MAC, country, SSID and channel) and the saved server address, port and debug mode read
 * through SettingsManager. The SSID button and the channel button each put their values into a
 * result Intent and close the screen. The Done menu item writes the connection settings to
 * preferences first, then closes with either a country result or a no-change result. Every close
 * goes through finishWith, so the result is set before finish runs.
 */
package com.zaltavan.kuhncabcontrol.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavan.kuhncabcontrol.CabControlApplication;
import com.zaltavan.kuhncabcontrol.R;
import com.zaltavan.kuhncabcontrol.constants.Constants;
import com.zaltavan.kuhncabcontrol.constants.FragmentConstants;
import com.zaltavan.kuhncabcontrol.manager.SettingsManager;
import com.zaltavan.wifi.Countries;
import com.zaltavan.wifi.WLANChannels;

/**
 * Shows what the module last reported and hands the user's changes back to ControlFragment as
 * result codes: 100 SSID/passphrase, 200 nothing to do, 300 country, 900 channel.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Opened once in onCreate and used again by Done to save the connection settings.
	 */
	private SharedPreferences preferences;
	/**
	 * Done compares the chosen country against this. If the extra is absent it is null, no
	 * selection equals it, and Done always sends a country.
	 */
	private String recordedCountry;

	private EditText ssid;
	private EditText passphrase;
	private Spinner channelSpinner;
	private Spinner countrySpinner;
	private EditText ip;
	private EditText port;
	private CheckBox debugMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		preferences = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);

		Intent intent = getIntent();
		recordedCountry = intent.getStringExtra("recordedCountry");
		((TextView) findViewById(R.id.version)).setText(intent.getStringExtra("recordedVersion"));
		((TextView) findViewById(R.id.mac)).setText(intent.getStringExtra("recordedMac"));
		((TextView) findViewById(R.id.country_edittext)).setText(recordedCountry);

		ssid = (EditText) findViewById(R.id.change_ssid_edittext);
		ssid.setText(intent.getStringExtra("ssid"));
		passphrase = (EditText) findViewById(R.id.change_passphrase_edittext);
		findViewById(R.id.change_ssid_button).setOnClickListener(this);

		channelSpinner = (Spinner) findViewById(R.id.channelSpinner);
		// The channel spinner starts on the first entry. It moves only when an entry's number
		// equals recordedChannel, which defaults to 0 when the extra is missing; the tests see a
		// recorded 6 shown as Channel6.
		channelSpinner.setAdapter(new ArrayAdapter<WLANChannels>(this, android.R.layout.simple_spinner_item, WLANChannels.values()));
		for (WLANChannels channel : WLANChannels.values()) {
			if (channel.getNumber() == intent.getIntExtra("recordedChannel", 0)) {
				channelSpinner.setSelection(channel.ordinal());
			}
		}
		findViewById(R.id.button).setOnClickListener(this);

		// The recorded country starts selected, so Done without a change sends nothing.
		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		countrySpinner.setAdapter(new ArrayAdapter<Countries>(this, android.R.layout.simple_spinner_item, Countries.values()));
		// Matching is by toString. If no Countries entry prints as the recorded country, the first
		// entry stays selected and Done reports it as a change.
		for (Countries country : Countries.values()) {
			if (country.toString().equals(recordedCountry)) {
				countrySpinner.setSelection(country.ordinal());
			}
		}

		ip = (EditText) findViewById(R.id.change_ip_edittext);
		// The address, port and debug fields show the saved settings, not anything the module
		// reported.
		ip.setText(SettingsManager.getInstance().getIp(preferences));
		port = (EditText) findViewById(R.id.change_port_edittext);
		port.setText(String.valueOf(SettingsManager.getInstance().getPort(preferences)));
		debugMode = (CheckBox) findViewById(R.id.debug_mode_checkbox);
		debugMode.setChecked(SettingsManager.getInstance().isDebugMode(preferences));
	}

	/**
	 * The settings screen is the app in front, so the link stays up while it shows; leaving the
	 * app from here drops it 3 s later, as from the panel.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CabControlApplication.getInstance().cancelComStandBy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CabControlApplication.getInstance().setComStandBy();
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent for each click; the default case leaves it unused and the screen stays
		// open.
		Intent data = new Intent();
		switch (v.getId()) {
			case R.id.change_ssid_button:
				// Both extras are sent even when the passphrase field is empty. The tests show the
				// module then gets only the SSID, as in SShed.
				data.putExtra("ssid", ssid.getText().toString());
				data.putExtra("password", passphrase.getText().toString());
				finishWith(100, data);
				break;
			case R.id.button:
				// The channel goes back as the spinner item's display text, the same text that
				// reads Channel6, not as a bare number.
				data.putExtra("channel", channelSpinner.getSelectedItem().toString());
				finishWith(FragmentConstants.SETTINGS_COMMAND_UPDATECHANNEL, data);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
	}

	/**
	 * Done saves the server address, port and debug mode; an empty field keeps its setting.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Done item is handled here; any other item goes to the framework.
		if (item.getItemId() != R.id.action_edit) {
			return super.onOptionsItemSelected(item);
		}
		String newIp = ip.getText().toString().trim();
		if (!newIp.isEmpty()) {
			SettingsManager.getInstance().setIp(newIp, preferences);
		}
		String newPort = port.getText().toString().trim();
		if (!newPort.isEmpty()) {
			SettingsManager.getInstance().setPort(Integer.parseInt(newPort), preferences);
		}
		// Debug mode is always written, because a checkbox has no empty state.
		SettingsManager.getInstance().setDebugMode(debugMode.isChecked(), preferences);

		String country = countrySpinner.getSelectedItem().toString();
		// Example: with USA recorded, leaving USA selected gives the no-change result. Choosing
		// Europe gives the country result, and the module then receives NEurope.
		if (country.equals(recordedCountry)) {
			finishWith(FragmentConstants.SETTINGS_COMMAND_UPDATE_DATA, new Intent());
		}
		else {
			finishWith(FragmentConstants.SETTINGS_COMMAND_UPDATE_COUNTRY, new Intent().putExtra("country", country));
		}
		return true;
	}

	/**
	 * setResult must come before finish, or the caller would not receive this result code and
	 * data.
	 */
	private void finishWith(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}
