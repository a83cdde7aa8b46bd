// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

/**
 * What the module reports; CabControl calls these on the main (UI) thread.
 */
public interface CabControlEvents {

	void onSixCharUpdate(String data);

	void onThreeLineUpdate(String[] data);

	void onLoadRecordUpdate(String data);

	void on560LoadRecordUpdate(String data);

	void onAnnunciatorUpdate(ScaleAnnunciators data);

	void onAlarmUpdate(ScaleAlarms data);

	void onSystemEventRaised(Messages message);
}
