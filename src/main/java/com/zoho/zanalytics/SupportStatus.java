/*
 * Callbacks that report success, failure, an external app opening, or a theme change.
 */
package com.zoho.zanalytics;

public interface SupportStatus
{
	void onSuccess();
	void onFailure();
	void onExternalAppOpen();
	void onThemeChanged(int theme);
}
