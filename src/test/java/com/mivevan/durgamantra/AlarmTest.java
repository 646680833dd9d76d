/*
 * Tests the alarm dialog that the stop button opens on an idle mantra screen. pickAlarm ticks the
 * checkbox, fills the date and time pickers and picks a count radio, then Set or Cancel is
 * clicked. Results are read from the latest toast, the AlarmManager shadow and the values saved in
 * MantraActivity.PREFS. Preferences persist through a test, so a second screen's dialog sees what
 * the first one saved. Firing the scheduled alarm reaches RepeatAlarm, which opens the mantra
 * screen with the saved song and count.
 */
package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class AlarmTest extends AppTest {

	@Test
	public void setSchedulesADailyAlarmAndSavesIt() {
		// The alarm is set for tomorrow at 7:05:00, so it is always in the future and formats as
		// 7:05 AM whatever the current time is.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DATE, 1);
		when.set(Calendar.HOUR_OF_DAY, 7);
		when.set(Calendar.MINUTE, 5);
		when.set(Calendar.SECOND, 0);
		Dialog dialog = pickAlarm(3, R.id.radio1, when);
		// The expected date shows the day unpadded, the one-based month padded to two digits, and
		// the full year.
		assertEquals(String.format("%d/%02d/%d", when.get(Calendar.DATE), when.get(Calendar.MONTH) + 1, when.get(Calendar.YEAR)),
				text(dialog, R.id.currentDate));
		assertEquals("7:05 AM", text(dialog, R.id.currentTime));
		dialog.findViewById(R.id.set).performClick();

		assertEquals("Alarm has been setted.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The times are compared in whole seconds, because when keeps the current milliseconds,
		// which the pickers never set.
		assertEquals(when.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(RepeatAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// id 1111 is what a saved alarm leaves; after a cancel the id reads 1000.
		assertEquals(1111, prefs(MantraActivity.PREFS).getInt("id", 0));
		assertEquals(20, prefs(MantraActivity.PREFS).getInt("count", 0));
		assertEquals("7:05 AM", prefs(MantraActivity.PREFS).getString("time", ""));
	}

	@Test
	public void aFiredAlarmPlaysTheSavedSongTheSavedNumberOfTimes() {
		// Song 3 is saved with the alarm, then aartiid is changed to 1, yet the fired alarm must
		// play durge_durghat. This shows the alarm keeps its own song rather than reading the
		// current choice.
		pickAlarm(3, R.id.radio0, inAnHour()).findViewById(R.id.set).performClick();
		prefs(MantraActivity.PREFS).edit().putInt("aartiid", 1).commit();
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idleFor(0);
		MantraActivity mantra = open(MantraActivity.class).get();
		assertEquals(R.raw.durge_durghat, shadowOf(mantra.mp).getSourceResId());
		assertEquals("1/11", text(mantra.findViewById(R.id.text_count)));
		// With AppTest's one-second media, ten more seconds play the 2nd to 11th plays, so the
		// count reaches 11/11.
		idleFor(10 * 1000);
		assertEquals("11/11", text(mantra.findViewById(R.id.text_count)));
		mantra.onBackPressed();
		assertEquals(MenuActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// The alarm fires daily, so it stays saved and the dialog can still cancel it.
		Dialog dialog = alarmDialog();
		// The new dialog opens with the box already checked, reflecting the alarm that is still
		// saved.
		assertTrue(((CheckBox) dialog.findViewById(R.id.checkBox)).isChecked());
		dialog.findViewById(R.id.checkBox).performClick();
		dialog.findViewById(R.id.set).performClick();
		assertEquals("Alarm has been cancelled.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingAgainKeepsTheSavedTime() {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DATE, 1);
		// The other half of the day from now, so the clock's AM/PM can't stand in for the alarm's.
		boolean morning = when.get(Calendar.AM_PM) == Calendar.PM;
		when.set(Calendar.HOUR_OF_DAY, morning ? 7 : 19);
		when.set(Calendar.MINUTE, 5);
		pickAlarm(1, R.id.radio0, when).findViewById(R.id.set).performClick();
		String time = morning ? "7:05 AM" : "7:05 PM";
		assertEquals(time, prefs(MantraActivity.PREFS).getString("time", ""));

		Dialog dialog = alarmDialog();
		// Only the count changes here; no date or time is picked again, yet the saved time must
		// stay as it was.
		dialog.findViewById(R.id.radio3).performClick();
		dialog.findViewById(R.id.set).performClick();
		assertEquals("Alarm has been setted.", ShadowToast.getTextOfLatestToast());
		assertEquals(107, prefs(MantraActivity.PREFS).getInt("count", 0));
		assertEquals(time, prefs(MantraActivity.PREFS).getString("time", ""));
	}

	@Test
	public void aPastTimeIsRefused() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Yesterday's date keeps the current time of day, so the moment is surely past.
		Dialog dialog = pickAlarm(1, R.id.radio0, yesterday);
		dialog.findViewById(R.id.set).performClick();
		assertEquals("Please enter correct date and time.", ShadowToast.getTextOfLatestToast());
		// A refused time leaves the dialog open and schedules nothing.
		assertTrue(dialog.isShowing());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void uncheckingThenSetCancelsTheSavedAlarm() {
		Dialog dialog = pickAlarm(1, R.id.radio3, inAnHour());
		((RadioGroup) dialog.findViewById(R.id.radioGroup1)).clearCheck();
		dialog.findViewById(R.id.set).performClick();
		assertEquals(11, prefs(MantraActivity.PREFS).getInt("count", 0));

		MantraActivity mantra = Robolectric.setupActivity(MantraActivity.class);
		mantra.findViewById(R.id.stop).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.checkBox).isEnabled());
		// A new mantra screen's dialog is filled from the saved date, and its checkbox is enabled.
		assertEquals(prefs(MantraActivity.PREFS).getString("date", ""), text(dialog, R.id.currentDate));
		dialog.findViewById(R.id.checkBox).performClick();
		// Unticking the box disables the date button, so Set now means cancel.
		assertFalse(dialog.findViewById(R.id.setDate).isEnabled());
		dialog.findViewById(R.id.set).performClick();
		assertEquals("Alarm has been cancelled.", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, prefs(MantraActivity.PREFS).getInt("id", 0));
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// With no alarm saved and nothing picked, Set falls through to the date-and-time error.
		mantra.findViewById(R.id.stop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
		assertEquals("Please enter correct date and time.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelOrBackClosesWithoutSaving() {
		Dialog dialog = pickAlarm(1, R.id.radio0, inAnHour());
		// Having picked both date and time leaves dt at 2; Cancel must put dt and tt back to 0.
		assertEquals(2, prefs(MantraActivity.PREFS).getInt("dt", 0));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, prefs(MantraActivity.PREFS).getInt("dt", -1));
		assertEquals(0, prefs(MantraActivity.PREFS).getInt("tt", -1));

		dialog = pickAlarm(1, R.id.radio0, inAnHour());
		dialog.onBackPressed();
		// Back is only handled once the looper runs, so the test idles before checking the dialog.
		idleFor(0);
		assertFalse(dialog.isShowing());
		assertEquals(0, prefs(MantraActivity.PREFS).getInt("tt", -1));
		assertEquals(1000, prefs(MantraActivity.PREFS).getInt("id", 1000));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** Opens the alarm dialog on an idle mantra screen playing song, and picks when and a count. */
	static Dialog pickAlarm(int song, int count, Calendar when) {
		// aartiid is written before the screen is built, so the new mantra screen reads the song
		// from it.
		prefs(MantraActivity.PREFS).edit().putInt("aartiid", song).commit();
		Dialog dialog = alarmDialog();
		dialog.findViewById(R.id.checkBox).performClick();
		dialog.findViewById(R.id.setDate).performClick();
		// Each picker opens as the latest dialog, and its positive button hands the chosen value
		// to the alarm dialog.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.findViewById(R.id.setTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.findViewById(count).performClick();
		// Idling lets any work posted by the clicks run before the dialog is returned.
		idleFor(0);
		return dialog;
	}

	/** Opens the alarm dialog from a new, idle mantra screen. */
	static Dialog alarmDialog() {
		// setupActivity takes a new screen through the whole lifecycle; on an idle screen the stop
		// button opens the alarm dialog.
		Robolectric.setupActivity(MantraActivity.class).findViewById(R.id.stop).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static Calendar inAnHour() {
		Calendar when = Calendar.getInstance();
		// Near midnight this rolls into the next day, which is still in the future.
		when.add(Calendar.HOUR_OF_DAY, 1);
		return when;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static String text(Dialog dialog, int view) {
		return text(dialog.findViewById(view));
	}

	static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
