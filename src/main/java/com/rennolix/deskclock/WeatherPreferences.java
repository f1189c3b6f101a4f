/*
 * Preference screen for the clock's text styling and units. Tapping the date, time or slide text
 * entry launches an external font picker for a result. The picker's returned color, size and font
 * are written into the shared TxtConfig and saved to the default SharedPreferences, and
 * RESULT_COLOR_CHANGED is set. Tapping the metric option sets RESULT_OK so the caller knows to
 * refresh. While the txtdefault checkbox is checked, the three text entries are disabled. If no
 * app handles the font request, a dialog offers a market search instead.
 */
package com.rennolix.deskclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.rennolix.deskclock.skin.TxtConfig;
import com.rennolix.fonts.common.TxtEdit;

public class WeatherPreferences extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	/**
	 * Request codes tell onActivityResult which of the three texts a picker result belongs to.
	 */
	private static final int REQUEST_WEATHER = 100;
	private static final int REQUEST_TIME = 101;
	private static final int REQUEST_DATE = 102;
	public static final int RESULT_COLOR_CHANGED = 777;
	private Preference usemetric, is24hrs, search, buy;
	private CheckBoxPreference txtdefault;
	private Preference txtdate, txttime, txtweather;
	/**
	 * Set by tapping the metric option; it chooses between RESULT_OK and RESULT_CANCELED in onStop
	 * and is carried across recreation through the saved state.
	 */
	private boolean updateWeather = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(updateWeather) setResult(Activity.RESULT_OK);
		else setResult(Activity.RESULT_CANCELED);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending refresh flag across recreation so the new screen still reports it.
		outState.putBoolean("update", updateWeather);
		super.onSaveInstanceState(outState);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity starts with no result set, so the flag and the OK result are both
        // restored here.
        if(savedInstanceState != null) {
        	updateWeather = savedInstanceState.getBoolean("update");
        	if(updateWeather) setResult(Activity.RESULT_OK);
        }
        addPreferencesFromResource(R.xml.weatherpreferences);
        
        usemetric = findPreference("metric");
        usemetric.setOnPreferenceClickListener(this);
        
        buy = findPreference("buy");
        txtdate = findPreference("txtdate");
        txttime = findPreference("txttime");
        txtweather = findPreference("txtweather");
        
        search = findPreference("search");
        
        buy.setOnPreferenceClickListener(this);
        
        search.setOnPreferenceClickListener(this);
        
        txtdate.setOnPreferenceClickListener(this);
        txttime.setOnPreferenceClickListener(this);
        txtweather.setOnPreferenceClickListener(this);
        
        txtdefault = (CheckBoxPreference) findPreference("txtdefault");
        txtdefault.setOnPreferenceChangeListener(this);
        // Brings the entries in line with the checkbox's stored value, since onPreferenceChange
        // only fires on later changes.
        setTxtPref(txtdefault.isChecked());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any other result code, such as a cancelled picker, leaves the config untouched.
    	if(resultCode == Activity.RESULT_OK) {
    		int color = data.getIntExtra("txtcolor", Color.WHITE);
    		int size = data.getIntExtra("txtsize", -1);
    		String fontpname = data.getStringExtra("fontpname");
			String fontname = data.getStringExtra("fontname");
    		TxtConfig config = TxtConfig.getCurrentTxtConfig();
    		
			// Fonts from the system package are looked up by name in TxtEdit.SYS_FONTS. Other
			// fonts are read from fonts/ in the font pack's assets, falling back to
			// Typeface.DEFAULT with a toast if loading fails.
			Typeface font = Typeface.DEFAULT;
			if ("com.android.system".equals(fontpname)) {
				font = TxtEdit.SYS_FONTS.get(fontname);
			}else {
				try {
					PackageManager pm = getPackageManager();
					Resources res = pm.getResourcesForApplication(fontpname);
					AssetManager am = res.getAssets();
					font = Typeface.createFromAsset(am, "fonts/"+fontname);
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Unable to load font, using default font", Toast.LENGTH_SHORT).show();
				}
			}
    		
    		if(requestCode == REQUEST_DATE) {
    			config.txtDateColor = color;
        		config.txtDateSize = size;
        		config.fontDateName = fontname;
        		config.fontDatePname = fontpname;
        		config.fontDate = font;
    		}else if(requestCode == REQUEST_TIME) {
    			config.txtTimeColor = color;
        		// The picker works on a reduced scale: time sizes go out divided by 4 and come
        		// back multiplied by 4. For example, a stored 122 is sent as 30 and returns as 120
        		// if unchanged. Weather uses a factor of 2 in the same way.
        		config.txtTimeSize = size * 4;
        		config.fontTimeName = fontname;
        		config.fontTimePname = fontpname;
        		config.fontTime = font;
    		}else if(requestCode == REQUEST_WEATHER) {
    			config.txtWeatherColor = color;
        		config.txtWeatherSize = size * 2;
        		config.fontWeatherName = fontname;
        		config.fontWeatherPname = fontpname;
        		config.fontWeather = font;
    		}
    		
    		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = pref.edit();
			TxtConfig.saveToPref(edit);
			
			setResult(RESULT_COLOR_CHANGED);
			
    	}
    }

	@Override
	public boolean onPreferenceClick(Preference p) {
		if(p == search) {
			this.searchMarketForFontPack();
			return true;
		}else if (p == buy)
		{
			AlarmAlert.download(this);
			return true;
		}
		// All three text entries share one picker intent and differ only in request code and
		// extras. The current values are sent so that the picker opens showing them.
		int requestCode = -1;
		
		Intent i = new Intent("com.rennolix.fonts.ACTION_REQUEST_FOR_FONTS");
		
		if(p == txtdate) {
			requestCode = REQUEST_DATE;
			// bgcolor is always sent as 0, and any change to it is ignored on return, as each
			// title tells the user.
			i.putExtra("bgcolor", 0);
			i.putExtra("txtcolor", TxtConfig.getCurrentTxtConfig().txtDateColor);
			i.putExtra("txtsize", TxtConfig.getCurrentTxtConfig().txtDateSize);
			i.putExtra("fontpname", TxtConfig.getCurrentTxtConfig().fontDatePname);
			i.putExtra("fontname", TxtConfig.getCurrentTxtConfig().fontDateName);
			i.putExtra("title", "Edit Date Text, background color change is ignored");
		}else if(p == txttime) {
			requestCode = REQUEST_TIME;
			i.putExtra("bgcolor", 0);
			i.putExtra("txtcolor", TxtConfig.getCurrentTxtConfig().txtTimeColor);
			i.putExtra("txtsize", TxtConfig.getCurrentTxtConfig().txtTimeSize / 4);
			i.putExtra("title", "Edit Time Text, background color change is ignored");
			i.putExtra("fontpname", TxtConfig.getCurrentTxtConfig().fontTimePname);
			i.putExtra("fontname", TxtConfig.getCurrentTxtConfig().fontTimeName);
		}else if(p == txtweather) {
			requestCode = REQUEST_WEATHER;
			i.putExtra("bgcolor", 0);
			i.putExtra("txtcolor", TxtConfig.getCurrentTxtConfig().txtWeatherColor);
			i.putExtra("txtsize", TxtConfig.getCurrentTxtConfig().txtWeatherSize / 2);
			i.putExtra("title", "Edit Slide Text, background color change is ignored");
			i.putExtra("fontpname", TxtConfig.getCurrentTxtConfig().fontWeatherPname);
			i.putExtra("fontname", TxtConfig.getCurrentTxtConfig().fontWeatherName);
		}else if(p == usemetric || p == is24hrs) {
			updateWeather = true;
			// Set now, as back delivers the result when it finishes, before onStop.
			setResult(Activity.RESULT_OK);
			return false;
		}
		// A preference matching none of the branches arrives here with request code -1, which
		// starts the picker without expecting a result.
		try {
			startActivityForResult(i, requestCode);
		}catch (Exception e) {
			// no font pack installed to handle the request
			showDialog(FONT_PACK_DIALOG);
		}
		return false;
	}
	
	/**
	 * Dialog id for showDialog; onCreateDialog builds the dialog once, and the activity reuses it
	 * on later calls.
	 */
	static final int FONT_PACK_DIALOG = 101;
	private void searchMarketForFontPack() {
		// Opens the market search in whichever app handles the view intent.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://market.android.com/search?q=Font Pack"));
		startActivity(i);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		case FONT_PACK_DIALOG:
			// The positive button runs the same market search as the search entry; the negative
			// one only dismisses the dialog.
			d = new AlertDialog.Builder(this).setTitle("没有发现安装字体包").setMessage("为了改变字体, 你需要下载一个字体包. 你想从市场上一个吗?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							searchMarketForFontPack();
						}
					}).setNegativeButton("取消", null).create();
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		
		return d;
	}
	
	/**
	 * The text entries are editable only while the default-text checkbox is off.
	 */
	private void setTxtPref(boolean isCheck) {
		txtdate.setEnabled(!isCheck);
		txttime.setEnabled(!isCheck);
		txtweather.setEnabled(!isCheck);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference == txtdefault) {
			// newValue is the checkbox's pending value; returning true below lets it be stored.
			boolean isDefault = ((Boolean)newValue).booleanValue();
			setTxtPref(isDefault);
			
			// Only switching to default shows the restart notice; switching back just re-enables
			// the entries.
			if(isDefault) {
				Toast.makeText(this, "Back to default, change won't take effect until you restart better alarm by pressing back button.", Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}
}
