package com.cynonex.android.moms.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.android.moms.R;

/**
 * One digit, 0 to 9, with an increment and a decrement button. A step wraps round and reports
 * the old and new digit to the listener.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private int current = 0;
	private OnChangedListener listener;
	private TextView input;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		input = (TextView) findViewById(R.id.timepicker_input);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		setCurrent(current);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Sets and shows the digit without calling the listener.
	 */
	public void setCurrent(int current) {
		this.current = current;
		input.setText(String.valueOf(current));
	}

	public void onClick(View v) {
		int old = current;
		int step = v.getId() == R.id.increment ? 1 : -1;
		setCurrent((current + step + 10) % 10);
		if (listener != null) {
			listener.onChanged(this, old, current);
		}
	}
}
