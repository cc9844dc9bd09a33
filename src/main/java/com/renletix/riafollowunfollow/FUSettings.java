/*
 * Manages a settings screen where the user picks follow and unfollow amounts on two seek bars, an
 * interval for each on two spinners, a follow-back checkbox and ten language checkboxes. onCreate
 * looks up the widgets, fills both spinners from the interval array, attaches listeners and then
 * loads the stored values into the widgets, in that order. Each listener copies its widget's state
 * into a matching field and, once loading is over, calls saveSettings, which writes every field
 * back to the shared preferences held by TwitterHelper. Values are stored as strings and parsed
 * back on load, with defaults used for keys not yet written.
 */
package com.renletix.riafollowunfollow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.renletix.twitter.TwitterHelper;

public class FUSettings extends Activity {

	protected AdView adView;
	/**
	 * Set to this activity in onCreate; used to look up the string resources that serve as
	 * preference keys.
	 */
	Context context;

	/**
	 * Created in onCreate; its mSharedPreferences is the only store that loadSettings reads and
	 * saveSettings writes.
	 */
	TwitterHelper twitObj;

	/**
	 * These fields mirror the widget state: listeners update them as the user edits, loadSettings
	 * fills them from preferences, and saveSettings writes all of them at once.
	 */
	int followAmount;
	int unFollowAmount;
	int followInterval;
	int unFollowInterval = 0;
	boolean unFollowOnlyPeopleWhoDontFollowBack = false;
	boolean englishSet = false;
	boolean portugeseSet = false;
	boolean indonesianSet = false;
	boolean spanishSet = false;
	boolean malaySet = false;
	boolean japaneseSet = false;
	boolean dutchSet = false;
	boolean koreanSet = false;
	boolean filipinoSet = false;
	boolean russianSet = false;

	// Suppresses saving while the stored values are pushed into the widgets
	boolean isLoading = true;

	SeekBar sbFollowAmount;
	SeekBar sbUnfollowAmount;
	TextView followAmountVal;
	TextView UnFollowAmountVal;
	/**
	 * These have the same ids as spinnerFollow and spinnerUnfollow, so they are the same views:
	 * loadSettings sets the selection through this pair, while the other pair carries the adapters
	 * and listeners.
	 */
	Spinner sFollowInterval;
	Spinner sUnfollowInterval;
	Spinner spinnerFollow;
	Spinner spinnerUnfollow;
	CheckBox followBacks;
	CheckBox english;
	CheckBox portugese;
	CheckBox indonesian;
	CheckBox spanish;
	CheckBox malay;
	CheckBox japanese;
	CheckBox dutch;
	CheckBox korean;
	CheckBox filipino;
	CheckBox russian;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fu_settings);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		context = this;

		adView = (AdView) findViewById(R.id.ad3);
		adView.loadAd(new AdRequest());

		// Create object which holds the shared preferences
		twitObj = new TwitterHelper(context);

		// Order matters here. setListeners dereferences spinnerFollow, which setSpinnerValues
		// assigns, so the spinners must be filled first. Listeners must exist before loadSettings
		// so that pushing stored amounts into the seek bars also fills the value labels through
		// onProgressChanged.
		initialiseVariables();

		setSpinnerValues();

		setListeners();

		// Runs while isLoading is still true. setProgress and setChecked fire the listeners, and
		// because saveSettings writes every field, a save at this point would overwrite language
		// entries not yet read with false.
		loadSettings();

		// From here on, every widget change is written to preferences immediately.
		isLoading = false;

	}

	/**
	 * Writes all 15 values in one editor, each converted to a string, under keys taken from string
	 * resources. For example, followAmount 250 is stored as "250" and a checked box as "true".
	 * Every listener calls this, so a single change rewrites the whole set.
	 */
	private void saveSettings() {
		SharedPreferences.Editor e = twitObj.mSharedPreferences.edit();
		e.putString(context.getResources().getString(R.string.FOLLOW_AMOUNT),
				Integer.toString(followAmount));
		e.putString(
				context.getResources().getString(R.string.UNFOLLOW_AMOUNT),
				Integer.toString(unFollowAmount));
		e.putString(
				context.getResources().getString(R.string.FOLLOW_INTERVAL),
				Integer.toString(followInterval));
		e.putString(
				context.getResources().getString(R.string.UNFOLLOW_INTERVAL),
				Integer.toString(unFollowInterval));
		e.putString(context.getResources().getString(R.string.FOLLOWBACKS),
				Boolean.toString(unFollowOnlyPeopleWhoDontFollowBack));

		e.putString(context.getResources().getString(R.string.english),
				Boolean.toString(englishSet));
		e.putString(context.getResources().getString(R.string.portugese),
				Boolean.toString(portugeseSet));
		e.putString(context.getResources().getString(R.string.indonesian),
				Boolean.toString(indonesianSet));
		e.putString(context.getResources().getString(R.string.spanish),
				Boolean.toString(spanishSet));
		e.putString(context.getResources().getString(R.string.malay),
				Boolean.toString(malaySet));
		e.putString(context.getResources().getString(R.string.japanese),
				Boolean.toString(japaneseSet));
		e.putString(context.getResources().getString(R.string.dutch),
				Boolean.toString(dutchSet));
		e.putString(context.getResources().getString(R.string.korean),
				Boolean.toString(koreanSet));
		e.putString(context.getResources().getString(R.string.filipino),
				Boolean.toString(filipinoSet));
		e.putString(context.getResources().getString(R.string.russian),
				Boolean.toString(russianSet));
		e.commit(); // save changes

	}

	/**
	 * Reads the stored strings, using defaults for missing keys: 100 for each amount, 1 for each
	 * interval and false for every flag. Integer.parseInt throws NumberFormatException on a value
	 * that is not a whole number; values written by saveSettings always parse.
	 */
	private void loadSettings() {

		followAmount = Integer.parseInt(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.FOLLOW_AMOUNT),
				"100"));
		unFollowAmount = Integer.parseInt(twitObj.mSharedPreferences
				.getString(
						context.getResources().getString(R.string.UNFOLLOW_AMOUNT),
						"100"));
		followInterval = Integer.parseInt(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.FOLLOW_INTERVAL), "1"));
		unFollowInterval = Integer
				.parseInt(twitObj.mSharedPreferences.getString(context
						.getResources().getString(R.string.UNFOLLOW_INTERVAL), "1"));
		unFollowOnlyPeopleWhoDontFollowBack = Boolean.parseBoolean(twitObj.mSharedPreferences
				.getString(
						context.getResources().getString(R.string.FOLLOWBACKS),
						"false"));

		// setProgress fires onProgressChanged when the value changes, which updates the value
		// label and reassigns the amount field from the bar's progress.
		sbFollowAmount.setProgress(followAmount);
		sbUnfollowAmount.setProgress(unFollowAmount);
		// Maps a stored interval to a spinner position by subtracting one, so interval 3 selects
		// position 2 and the default 1 selects the first entry. This expects the interval array to
		// list 1, 2, 3 and so on in order.
		sFollowInterval.setSelection(followInterval - 1);
		sUnfollowInterval.setSelection(unFollowInterval - 1);
		followBacks.setChecked(unFollowOnlyPeopleWhoDontFollowBack);

		// The language flags are read only after the amount and interval widgets are set; the
		// isLoading guard keeps the listeners fired above from saving before these fields hold
		// their stored values.
		englishSet = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.english), "false"));
		portugeseSet = Boolean.parseBoolean(twitObj.mSharedPreferences
				.getString(
						context.getResources().getString(R.string.portugese),
						"false"));
		indonesianSet = Boolean.parseBoolean(twitObj.mSharedPreferences
				.getString(
						context.getResources().getString(R.string.indonesian),
						"false"));
		spanishSet = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.spanish), "false"));
		malaySet = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.malay), "false"));
		japaneseSet = Boolean.parseBoolean(twitObj.mSharedPreferences
				.getString(
						context.getResources().getString(R.string.japanese),
						"false"));
		dutchSet = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.dutch), "false"));
		koreanSet = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.korean), "false"));
		filipinoSet = Boolean.parseBoolean(twitObj.mSharedPreferences
				.getString(
						context.getResources().getString(R.string.filipino),
						"false"));
		russianSet = Boolean.parseBoolean(twitObj.mSharedPreferences.getString(
				context.getResources().getString(R.string.russian), "false"));

		// setChecked fires the listener only when the state actually changes; either way the field
		// already holds the stored value.
		english.setChecked(englishSet);
		portugese.setChecked(portugeseSet);
		indonesian.setChecked(indonesianSet);
		spanish.setChecked(spanishSet);
		malay.setChecked(malaySet);
		japanese.setChecked(japaneseSet);
		dutch.setChecked(dutchSet);
		korean.setChecked(koreanSet);
		filipino.setChecked(filipinoSet);
		russian.setChecked(russianSet);
	}

	/**
	 * Looks up every widget except spinnerFollow and spinnerUnfollow, which setSpinnerValues
	 * finds. Each id must exist in fu_settings, or findViewById returns null and later calls fail.
	 */
	private void initialiseVariables() {
		sbFollowAmount = (SeekBar) findViewById(R.id.followseekbar);
		sbUnfollowAmount = (SeekBar) findViewById(R.id.unfollowseekbar);
		sFollowInterval = (Spinner) findViewById(R.id.interval_spinner_follow);
		sUnfollowInterval = (Spinner) findViewById(R.id.interval_spinner_unfollow);
		followBacks = (CheckBox) findViewById(R.id.followbacks);
		followAmountVal = (TextView) findViewById(R.id.followSpinnerValue);
		UnFollowAmountVal = (TextView) findViewById(R.id.unfollowSpinnerValue);
		english = (CheckBox) findViewById(R.id.cbEnglish);
		portugese = (CheckBox) findViewById(R.id.cbPortugese);
		indonesian = (CheckBox) findViewById(R.id.cbIndonesian);
		spanish = (CheckBox) findViewById(R.id.cbSpanish);
		malay = (CheckBox) findViewById(R.id.cbMalay);
		japanese = (CheckBox) findViewById(R.id.cbJapanese);
		dutch = (CheckBox) findViewById(R.id.cbDutch);
		korean = (CheckBox) findViewById(R.id.cbKorean);
		filipino = (CheckBox) findViewById(R.id.cbFilipino);
		russian = (CheckBox) findViewById(R.id.cbRussian);
	}

	/**
	 * Attaches one listener per widget. Each listener copies the new state into its field and
	 * saves only when isLoading is false.
	 */
	private void setListeners() {
		sbFollowAmount.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Shows the raw progress next to the bar; the stored amount is exactly this
				// progress value.
				followAmountVal.setText(String.valueOf(progress));
				followAmount = progress;
				if (isLoading == false)
					saveSettings();
			}
		});
		sbUnfollowAmount
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						UnFollowAmountVal.setText(String.valueOf(progress));
						unFollowAmount = progress;
						if (isLoading == false)
							saveSettings();
					}
				});

		spinnerFollow.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Parses the selected entry's text as the interval, so every entry of the interval
				// array must be an integer string; the position itself is not stored.
				followInterval = Integer.parseInt(parent.getItemAtPosition(pos)
						.toString());
				if (isLoading == false)
					saveSettings();
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		spinnerUnfollow.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Mirrors the follow spinner listener, but for the unfollow interval.
				unFollowInterval = Integer.parseInt(parent
						.getItemAtPosition(pos).toString());
				if (isLoading == false)
					saveSettings();
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		followBacks.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Controls the flag stored under the FOLLOWBACKS key.
				unFollowOnlyPeopleWhoDontFollowBack = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		// The ten language boxes share one pattern: the checked state goes into the matching field
		// and, outside loading, the whole settings set is saved.
		english.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				englishSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		portugese.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				portugeseSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		indonesian.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				indonesianSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		spanish.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				spanishSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		malay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				malaySet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		japanese.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				japaneseSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		dutch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				dutchSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		korean.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				koreanSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		filipino.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				filipinoSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});

		russian.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				russianSet = isChecked;
				if (isLoading == false)
					saveSettings();
			}
		});
	}

	/**
	 * Each spinner gets its own adapter built from the same interval array, with the standard
	 * platform item and dropdown layouts.
	 */
	private void setSpinnerValues() {
		spinnerFollow = (Spinner) findViewById(R.id.interval_spinner_follow);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.interval, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFollow.setAdapter(adapter);

		spinnerUnfollow = (Spinner) findViewById(R.id.interval_spinner_unfollow);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.interval, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerUnfollow.setAdapter(adapter2);

	}

}
