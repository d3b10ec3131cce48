/*
 * Computes the tax split between a net amount and a gross amount, at a percentage set on two digit
 * pickers (tens and units). Editing either amount field recomputes the other field and the tax
 * label. Turning a picker recomputes gross and tax from the net field. The picker digits are
 * loaded from Prefs in onCreate and onResume and saved in onPause, and procent caches their
 * combined value for every listener. The updateWith and updateWithout flags stop one field's
 * setText from firing the other field's watcher into a write-back loop.
 */
package com.cynonex.android.moms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.adapters.AdWhirlAdapter;
import com.valtanix.android.memorylib.About;
import com.cynonex.android.moms.number_picker.NumberPicker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Moms extends Activity implements AdWhirlLayout.AdWhirlInterface {

	// data
	private int procent = 0;

	// gui
	private Button about;
	private NumberPicker tens, singular;
	private EditText withTax, withoutTax;
	private TextView momsValue;

	// helpers
	private boolean updateWithout = true;
	/**
	 * These two flags are false only while code is writing into the other amount field, so that
	 * field's watcher skips writing back.
	 */
	private boolean updateWith = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Formatted results go back into the edit fields, whose watchers parse them with
		// Float.parseFloat before checking the flags, so the separator is fixed to '.' whatever
		// the default locale uses.
		decFormat.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(decFormat);
		
		//about-button
		about = (Button)findViewById(R.id.about_button);
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Moms.this, About.class);
				startActivity(i);
			}
		});

		initEditTexts();

		tens = (NumberPicker) findViewById(R.id.picker_tens);
		tens.setOnChangeListener(new NumberPicker.OnChangedListener() {

			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {

				// Example: moving tens to 2 with units at 5 gives 25, so a net of 100 then shows
				// 25.00 tax and 125.00 gross.
				procent = newVal * 10 + singular.getCurrent();
				// Cleared so that the gross field's watcher, fired by setText below, does not
				// rewrite the net field.
				updateWith = false;
				// get numbers from the edit text
				String currentWithOutValue = withoutTax.getText().toString();

				// An empty net field leaves the outputs as they were, and a lone "." is read as
				// zero.
				if (currentWithOutValue.length() != 0) {
					float withOutValue = Float.parseFloat(currentWithOutValue
							.contentEquals(".") ? "0.0" : currentWithOutValue);

					// calc
					float with = withOutValue * ((100 + procent) / 100.0f);
					float moms = withOutValue * (procent / 100.0f);

					// update textfields
					momsValue.setText(dec.format(moms));
					withTax.setText(dec.format(with));
				}
				updateWith = true;
			}
		});

		singular = (NumberPicker) findViewById(R.id.picker_singular);
		singular.setOnChangeListener(new NumberPicker.OnChangedListener() {

			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {

				// Same as the tens listener, but here the new value is the units digit.
				procent = tens.getCurrent() * 10 + newVal;
				updateWith = false;
				// get numbers from the edit text
				String currentWithOutValue = withoutTax.getText().toString();

				if (currentWithOutValue.length() != 0) {
					float withOutValue = Float.parseFloat(currentWithOutValue
							.contentEquals(".") ? "0.0" : currentWithOutValue);

					// calc
					float with = withOutValue * ((100 + procent) / 100.0f);
					float moms = withOutValue * (procent / 100.0f);

					// update textfields
					momsValue.setText(dec.format(moms));
					withTax.setText(dec.format(with));
				}
				updateWith = true;
			}
		});

		momsValue = (TextView) findViewById(R.id.tax_value_id);

		// Must come after both picker lookups, since it sets their values and derives procent from
		// them.
		getProcent();

		addAd();
	}

	private void getProcent() {

		tens.setCurrent(Prefs.getTens(this));
		singular.setCurrent(Prefs.getSingular(this));

		procent = tens.getCurrent() * 10 + singular.getCurrent();
	}

	/**
	 * Every displayed amount uses two fixed decimals, so 12.5 shows as 12.50.
	 */
	private DecimalFormatSymbols decFormat = new DecimalFormatSymbols();
	private DecimalFormat dec = new DecimalFormat("0.00");

	private void initEditTexts() {
		
		// with-textfield
		withTax = (EditText) findViewById(R.id.with_edit_id);
		withTax.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// nothing
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// get numbers from the edit text
				CharSequence text = ((s.length() == 0) || s.toString()
						.contentEquals(".")) ? "0.0" : s;
				// Empty text or a lone "." has become 0.0, so clearing the field shows 0.00 in the
				// others.
				String currentWithValue = text.toString();
				
				// Net is gross divided by 1 + procent / 100, so 125 at 25% gives 100, and tax 25.
				float withOutValue = Float.parseFloat(currentWithValue)
						/ ((100 + procent) / 100.0f);
				float moms = withOutValue * (procent / 100.0f);

				// The parsing and maths run on every change, but the outputs are written only when
				// the change did not come from the net watcher or a picker.
				if (updateWith) {

					updateWithout = false;
					// update textfields
					momsValue.setText(dec.format(moms));
					withoutTax.setText(dec.format(withOutValue));
					updateWithout = true;
				}
			}
		});

		// without-textfield
		withoutTax = (EditText) findViewById(R.id.without_edit_id);
		withoutTax.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// nothing
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// get numbers from the edit text
				CharSequence text = ((s.length() == 0) || s.toString()
						.contentEquals(".")) ? "0.0" : s;
				String currentWithOutValue = text.toString();
				float withOutValue = Float.parseFloat(currentWithOutValue);

				// calc
				float withValue = withOutValue * ((100 + procent) / 100.0f);
				float moms = withOutValue * (procent / 100.0f);

				// Skipped while the gross watcher is writing this field, which would otherwise
				// write back into gross.
				if (updateWithout) {

					updateWith = false;
					// update textfields
					momsValue.setText(dec.format(moms));
					withTax.setText(dec.format(withValue));
					updateWith = true;
				}

			}
		});
	}

	@Override
	protected void onResume() {

		// Reloads the stored digits each time the activity returns, so procent matches the pickers
		// before any input.
		tens.setCurrent(Prefs.getTens(this));
		singular.setCurrent(Prefs.getSingular(this));
		procent = tens.getCurrent() * 10 + singular.getCurrent();

		super.onResume();
	}

	@Override
	protected void onPause() {

		// Saved here so that onResume and the next onCreate restore the same percentage.
		Prefs.storeTens(this, tens.getCurrent());
		Prefs.storeSingular(this, singular.getCurrent());

		super.onPause();
	}

	private void addAd() {
		// pixel metric stuff
		int widthPixels = 320;
		int heightPixels = 52;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// Scales the 320 by 52 banner size by screen density, and the compound assignment
		// truncates to int; density 1.5 gives 480 by 78.
		widthPixels *= density;
		heightPixels *= density;

		// update adwhirl
		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
		AdWhirlTargeting.setKeywords(getResources().getString(R.string.targeting));
		AdWhirlAdapter.setGoogleAdSenseAppName(getResources().getString(R.string.app_name));
		AdWhirlAdapter.setGoogleAdSenseCompanyName("SampleStudio");
		
		// INSERT AD-WHIRL
		AdWhirlLayout adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		// Makes this activity the layout's callback, which is adWhirlGeneric below.
		adWhirlLayout.setAdWhirlInterface(this);
		adWhirlLayout.setMaxWidth(widthPixels);
		adWhirlLayout.setMaxHeight(heightPixels);
		adWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	// AD WHIRL
	@Override
	public void adWhirlGeneric() {
		// Reference to AD-Whirl
		Log.e("AdWhirl SDK", "In adWhirlGeneric()");
	}
}
