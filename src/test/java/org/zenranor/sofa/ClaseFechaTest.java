/*
 * Checks that ClaseFecha reads day/month/year and year-month-day strings and converts between the
 * two forms and to milliseconds. Anything else, null and empty included, is rejected.
 */
package org.zenranor.sofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class ClaseFechaTest {

	@Test
	public void leeDiaMesAnioYAnioMesDia() {
		ClaseFecha humana = new ClaseFecha("5/3/2026");
		ClaseFecha sql = new ClaseFecha("2026-03-05");
		assertTrue(humana.esFecha());
		assertTrue(sql.esFecha());
		assertEquals("2026-03-05", humana.dimeFechaSQL());
		assertEquals("5/3/2026", sql.dimeFechaHumana());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(sql.dimeFechaEnMillis());
		assertEquals(2026, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void rechazaLoQueNoEsFecha() {
		// Wrong separators, too few or too many parts, non-numeric parts and a missing day all
		// fail the same way: -1 millis and an empty human date.
		String[] malas = {"", null, "5.3.2026", "5/3", "2026-03-", "a/b/c", "1/2/3/4"};
		for (String mala : malas) {
			ClaseFecha fecha = new ClaseFecha(mala);
			assertFalse(mala, fecha.esFecha());
			assertEquals(-1, fecha.dimeFechaEnMillis());
			assertEquals("", fecha.dimeFechaHumana());
		}
	}
}
