/*
 * Robolectric tests that open text screens from the menu and check what they show. The aarti and
 * chalisa screens share one check of the Hindi/English switch. The names screen is checked for its
 * opening lines, and the about screen's rate button must start an intent for this app's market
 * page.
 */
package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TextScreensTest extends AppTest {

	@Test
	public void aartiShowsHindiInItsFontAndSwitchesToEnglishAndBack() {
		assertLanguageSwitch(R.id.aarti, "दुर्गा आरती\n", "Durga Aarti\n");
	}

	@Test
	public void chalisaShowsHindiInItsFontAndSwitchesToEnglishAndBack() {
		assertLanguageSwitch(R.id.chalisa, "दुर्गा चालीसा\n", "Durga Chalisa\n");
	}

	@Test
	public void namesShowsTheNames() {
		Robolectric.setupActivity(MenuActivity.class).findViewById(R.id.names).performClick();
		SetSimpleText names = open(SetSimpleText.class).get();
		String shown = ((TextView) names.findViewById(R.id.Text)).getText().toString();
		assertTrue(shown.startsWith("Names of Maa Durga\n\nDurga\n"));
	}

	@Test
	public void aboutUsRateOpensTheMarketLink() {
		Robolectric.setupActivity(MenuActivity.class).findViewById(R.id.aboutus).performClick();
		AboutUs about = open(AboutUs.class).get();
		about.findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=com.mivevan.durgamantra", shadowOf(app()).getNextStartedActivity().getDataString());
	}

	/**
	 * Both text screens open SetText and read the view aartiText, so one check serves them. It
	 * matches the title at the start of the text and compares the typeface with the screen's own
	 * fonts. It then follows the English button's background across two taps, so the screen must
	 * end back in Hindi.
	 */
	static void assertLanguageSwitch(int menuButton, String hindiTitle, String englishTitle) {
		Robolectric.setupActivity(MenuActivity.class).findViewById(menuButton).performClick();
		SetText screen = open(SetText.class).get();
		TextView text = screen.findViewById(R.id.aartiText);
		Typeface english = screen.typefaceEng;
		assertTrue(text.getText().toString().startsWith(hindiTitle));
		// Before any tap, the check only requires that the font is not the English one; the Hindi
		// font is matched exactly only after the second tap.
		assertNotEquals(english, text.getTypeface());
		assertEquals(R.drawable.button_english, background(screen, R.id.english));
		screen.lang.performClick();
		assertTrue(text.getText().toString().startsWith(englishTitle));
		assertEquals(english, text.getTypeface());
		assertEquals(R.drawable.button_hindi, background(screen, R.id.english));
		screen.lang.performClick();
		assertTrue(text.getText().toString().startsWith(hindiTitle));
		assertEquals(screen.typefaceHindi, text.getTypeface());
	}
}
