/*
 * Drives the Moms activity only through its views: it types into the net or gross price field,
 * taps the increment and decrement buttons of the two rate pickers, and reads back the shown
 * prices, the two digits and the about button. JUnit makes a new instance for each test, so the
 * field initializers build and resume a fresh activity every time. The default rate is 15 (tens 1,
 * singular 5): a net price of 100 gives 115.00 gross and 15.00 tax.
 */
package com.cynonex.android.moms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cynonex.android.moms.number_picker.NumberPicker;
import com.valtanix.android.memorylib.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomsTest {

	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners are
	 * live before any test line runs.
	 */
	private final ActivityController<Moms> controller = Robolectric.buildActivity(Moms.class).setup();
	private final Moms moms = controller.get();

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String digit(Activity activity, int pickerId) {
		// Both pickers inflate the same layout and so hold a view with the same inner id;
		// searching from the picker's own view picks the right digit.
		return ((TextView) activity.findViewById(pickerId).findViewById(R.id.timepicker_input))
				.getText().toString();
	}

	/**
	 * setText goes through the field's text listeners as typing would, so the other fields are
	 * expected to update at once.
	 */
	private void type(int id, String value) {
		((TextView) moms.findViewById(id)).setText(value);
	}

	private void tap(int pickerId, int buttonId) {
		moms.findViewById(pickerId).findViewById(buttonId).performClick();
	}

	private void assertPrices(String net, String gross, String tax) {
		assertEquals(net, shown(moms, R.id.without_edit_id));
		assertEquals(gross, shown(moms, R.id.with_edit_id));
		assertEquals(tax, shown(moms, R.id.tax_value_id));
	}

	@Test
	public void startShowsTheDefaultRateAndTheFields() {
		assertEquals("1", digit(moms, R.id.picker_tens));
		assertEquals("5", digit(moms, R.id.picker_singular));
		assertPrices("", "", "");
		assertEquals("About", shown(moms, R.id.about_button));
		assertNotNull(moms.findViewById(R.id.adwhirl_layout));
	}

	@Test
	public void netPriceFillsGrossPriceAndTax() {
		type(R.id.without_edit_id, "100");
		assertPrices("100", "115.00", "15.00");
	}

	@Test
	public void grossPriceFillsNetPriceAndTax() {
		type(R.id.with_edit_id, "115");
		assertPrices("100.00", "115", "15.00");
	}

	@Test
	public void emptyFieldAndDotCountAsZero() {
		type(R.id.without_edit_id, ".");
		// A lone dot stays as typed while it counts as zero; picker taps keep those zeros, and
		// clearing the gross field gives 0.00 net while that field stays empty.
		assertPrices(".", "0.00", "0.00");
		tap(R.id.picker_tens, R.id.increment);
		tap(R.id.picker_singular, R.id.increment);
		assertPrices(".", "0.00", "0.00");
		type(R.id.with_edit_id, "");
		assertPrices("0.00", "", "0.00");
	}

	@Test
	public void pickerStepsChangeTheRateAndRecomputeFromTheNetPrice() {
		type(R.id.without_edit_id, "100");
		// Tens 1 to 2 makes the rate 25, so 100 gives 125.00; singular 5 to 4 then gives 24 and
		// 124.00.
		tap(R.id.picker_tens, R.id.increment);
		assertPrices("100", "125.00", "25.00");
		tap(R.id.picker_singular, R.id.decrement);
		assertPrices("100", "124.00", "24.00");
	}

	@Test
	public void pickerStepWithEmptyNetPriceLeavesTheFieldsAlone() {
		tap(R.id.picker_tens, R.id.increment);
		tap(R.id.picker_singular, R.id.increment);
		assertPrices("", "", "");
	}

	@Test
	public void pickerWrapsRoundAndReportsOldAndNewDigit() {
		NumberPicker picker = (NumberPicker) moms.findViewById(R.id.picker_singular);
		List<String> changes = new ArrayList<String>();
		picker.setOnChangeListener((p, oldVal, newVal) -> changes.add(oldVal + ">" + newVal));
		// setCurrent does not call the listener, so only the two taps are recorded: (9+1+10)%10 =
		// 0, then (0-1+10)%10 = 9.
		picker.setCurrent(9);
		tap(R.id.picker_singular, R.id.increment);
		tap(R.id.picker_singular, R.id.decrement);
		assertEquals("[9>0, 0>9]", changes.toString());
		assertEquals("9", digit(moms, R.id.picker_singular));
	}

	@Test
	public void rateSurvivesPauseAndResume() {
		tap(R.id.picker_tens, R.id.increment);
		// The first instance is destroyed before a second is built, so the digit 2 and the 125.00
		// can only come from a rate kept outside the activity.
		controller.pause().stop().destroy();

		Moms again = Robolectric.buildActivity(Moms.class).setup().get();
		assertEquals("2", digit(again, R.id.picker_tens));
		((TextView) again.findViewById(R.id.without_edit_id)).setText("100");
		assertEquals("125.00", shown(again, R.id.with_edit_id));
	}

	@Test
	public void aboutButtonOpensAbout() {
		moms.findViewById(R.id.about_button).performClick();
		// The shadow records the started intent instead of launching it, so only the target class
		// is compared.
		assertEquals(About.class.getName(),
				shadowOf(moms).getNextStartedActivity().getComponent().getClassName());
	}
}
