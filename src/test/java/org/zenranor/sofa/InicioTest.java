/*
 * Checks Inicio's main page as the user sees it: the switch between the SOFA and qSOFA pages, live
 * scoring of typed values with the breakdown and mortality text, and the qSOFA count. It also
 * covers the date and identity that turn on saving, the new-record button, and typed text coming
 * back after the process dies. Everything goes through the Usuario helpers, which type or click
 * and then run the main looper before any text is read.
 */
package org.zenranor.sofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends Usuario {

	@Test
	public void abreLaPaginaSofaYElInterruptorCambiaAQsofaYVuelve() {
		assertNotNull(inicio.findViewById(R.id.respondefio2));
		// The switch replaces one page with the other, so only one set of fields exists at a time.
		pulsa(R.id.interruptor);
		assertNotNull(inicio.findViewById(R.id.edithipotension));
		assertNull(inicio.findViewById(R.id.respondefio2));
		pulsa(R.id.interruptor);
		assertNotNull(inicio.findViewById(R.id.respondefio2));
		assertNull(inicio.findViewById(R.id.edithipotension));
	}

	@Test
	public void loEscritoPuntuaCadaComponenteYCompletoDaTotalYMortalidad() {
		// FiO2 40 and pO2 80 give 80/0.4 = 200, worth 2 points; each of the five unknown
		// components shows as a red question mark.
		escribe(R.id.respondefio2, "40");
		escribe(R.id.respondepo2, "80");
		assertEquals("Puntos por oxigenación=2", lee(R.id.puntosactual));
		assertEquals("2+?+?+?+?+?", lee(R.id.puntosdesglose));
		Spanned desglose = (Spanned) ((TextView) inicio.findViewById(R.id.puntosdesglose)).getText();
		ForegroundColorSpan[] rojos = desglose.getSpans(0, desglose.length(), ForegroundColorSpan.class);
		assertEquals(5, rojos.length);
		assertEquals(Color.RED, rojos[0].getForegroundColor());
		assertEquals(inicio.getString(R.string.infomarcar), lee(R.id.info));

		// A bilirubin of a lone dot is not a number: the current-points line goes blank and the
		// breakdown keeps a question mark for it.
		escribe(R.id.respondebilirrubina, ".");
		assertEquals("", lee(R.id.puntosactual));
		assertEquals("2+?+?+?+?+?", lee(R.id.puntosdesglose));

		rellenaSofa();
		// With all six known the breakdown ends in =, the total is 7 and the info line gives its
		// mortality.
		assertEquals("2+1+0+1+1+2 =", lee(R.id.puntosdesglose));
		assertEquals("7", lee(R.id.puntostotal));
		assertEquals("Con un SOFA de 7 la mortalidad estimada es 15-20%.", lee(R.id.info));

		// Clearing any one field takes the total away again.
		escribe(R.id.respondegcs, "");
		assertEquals("2+1+0+1+?+2", lee(R.id.puntosdesglose));
		assertEquals("", lee(R.id.puntostotal));
	}

	@Test
	public void qsofaSumaUnPuntoPorCasillaMarcada() {
		pulsa(R.id.interruptor);
		assertEquals(inicio.getString(R.string.qSofa0), lee(R.id.info));
		// Each ticked box adds one point and unticking removes it.
		pulsa(R.id.editestadomental);
		assertEquals(inicio.getString(R.string.qSofa1), lee(R.id.info));
		pulsa(R.id.edittaquipnea);
		assertEquals(inicio.getString(R.string.qSofa2), lee(R.id.info));
		pulsa(R.id.edithipotension);
		assertEquals(inicio.getString(R.string.qSofa3), lee(R.id.info));
		pulsa(R.id.editestadomental);
		assertEquals(inicio.getString(R.string.qSofa2), lee(R.id.info));
	}

	@Test
	public void laFechaSeEligeOSeEscribeYSoloConIdentidadYFechaSeGraba() {
		assertEquals("Modo libre", lee(R.id.modo));
		escribe(R.id.respondeidentidad, "1111");
		assertEquals("Modo libre", lee(R.id.modo));

		// The date picked in the dialog is written in day/month/year form and also stored as
		// millis in the static PaginaPrincipal.Fecha.
		pulsa(R.id.botonFecha);
		DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
		selector.updateDate(2026, Calendar.MARCH, 5);
		selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		espera();
		assertEquals("5/3/2026", lee(R.id.respondefecha));
		assertEquals("Los datos serán grabados", lee(R.id.modo));
		assertEquals(5, dia(PaginaPrincipal.Fecha));

		// A typed year-month-day date is accepted too and moves Fecha to day 7.
		escribe(R.id.respondefecha, "2026-03-07");
		assertEquals("Se ha introducido una fecha", lee(R.id.puntosactual));
		assertEquals(7, dia(PaginaPrincipal.Fecha));

		// A date in an unknown form gives an error and drops back to free mode; a valid date with
		// no identity also stays in free mode.
		escribe(R.id.respondefecha, "7.3.2026");
		assertEquals("La fecha no es válida", lee(R.id.puntosactual));
		assertEquals("Modo libre", lee(R.id.modo));
		escribe(R.id.respondefecha, "8/3/2026");
		escribe(R.id.respondeidentidad, "");
		assertEquals("Modo libre", lee(R.id.modo));
	}

	@Test
	public void nuevoGuardaElRegistroCompletoYVaciaTodo() {
		escribe(R.id.respondeidentidad, "1111");
		escribe(R.id.respondefecha, "5/3/2026");
		rellenaSofa();
		pulsa(R.id.vm);
		// vm is ticked so that the test can check the reset unticks it.
		pulsa(R.id.botonnuevo);
		assertEquals(1, filas());
		int[] campos = {R.id.respondeidentidad, R.id.respondefecha, R.id.respondefio2, R.id.respondepo2,
				R.id.respondeplaquetas, R.id.respondebilirrubina, R.id.respondemedia, R.id.respondedopamina,
				R.id.respondenoradrenalina, R.id.respondegcs, R.id.respondecreatinina, R.id.respondediuresis};
		for (int campo : campos) {
			assertEquals("", lee(campo));
		}
		assertFalse(((CheckBox) inicio.findViewById(R.id.vm)).isChecked());
		assertEquals("?+?+?+?+?+?", lee(R.id.puntosdesglose));

		rellenaSofa();
		// After the reset identity and date are empty, so a second complete record is not saved.
		pulsa(R.id.botonnuevo);
		assertEquals(1, filas());
	}

	@Test
	public void trasMorirElProcesoLaPaginaVuelveConLoEscrito() {
		escribe(R.id.respondeidentidad, "1111");
		Bundle estado = new Bundle();
		// Saves the state into the bundle, then tears the activity down.
		control.saveInstanceState(estado).pause().stop().destroy();
		// Un proceso nuevo empieza sin el manejador del anterior.
		ReflectionHelpers.setStaticField(PaginaPrincipal.class, "manejador", null);
		// Rebuilding from the saved bundle must bring back the typed identity.
		control = Robolectric.buildActivity(Inicio.class).setup(estado);
		inicio = control.get();
		espera();
		assertEquals("1111", lee(R.id.respondeidentidad));
	}

	/**
	 * Day of the month for the given millis in the default time zone.
	 */
	private static int dia(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.DAY_OF_MONTH);
	}
}
