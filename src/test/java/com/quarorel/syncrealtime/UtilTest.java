package com.quarorel.syncrealtime;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * The sync protocol sends dates as days since 30/12/1899 (the date and time of a session start, the server's
	 * timestamp of a file to download): 29/02/2024 is day 45351, and the day with the milliseconds of 13:45:30 comes
	 * back as the same date and time.
	 */
	@Test
	public void datasDoProtocoloConvertidasNosDoisSentidos() {
		assertEquals(45351.0, Util.ConverterDataParaDateTime(new GregorianCalendar(2024, Calendar.FEBRUARY, 29)), 0.0);
		assertEquals(36526.0, Util.ConverterDataParaDateTime(new GregorianCalendar(2000, Calendar.JANUARY, 1)), 0.0);
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 45, 30).getTime(),
				Util.ConverterDateTimeParaData(45351, 49530000).getTime());
		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 31).getTime(),
				Util.ConverterDateTimeParaData(45291, 0).getTime());
	}
}
