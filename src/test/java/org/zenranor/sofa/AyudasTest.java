/*
 * Drives Inicio through its helper screens (blood pressure, Glasgow, drug infusions, settings and
 * about) as a user would, and checks what each one hands back to the main page. Each helper opens
 * from a button and is built from the intent Inicio started. It is filled in and closed with its
 * own return button. vuelve then pauses Inicio, feeds it the helper's result and resumes it. Drug
 * concentrations typed in Ajustes are kept in the default shared preferences, so the infusion
 * screen and the settings screen see the same values.
 */
package org.zenranor.sofa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AyudasTest extends Usuario {

	/** Abre la pantalla de la tensión, escribe las dos cifras y vuelve con lo que dejó. */
	private void tension(String tas, String tad) {
		// Order matters: pulsa records the started intent, abierta builds Tension from it, and
		// vuelve runs only after the return button so the result code and intent are already set.
		pulsa(R.id.botonTension);
		Tension tension = abierta(inicio, Tension.class).get();
		escribe(tension, R.id.editTextTAS, tas);
		escribe(tension, R.id.editTextTAD, tad);
		pulsa(tension, R.id.volverT);
		vuelve(tension);
	}

	@Test
	public void tensionDevuelveLaMediaYSuPuntoYSinUnDatoNoCambiaNada() {
		// 120 and 80 give (120 + 2*80)/3 = 93.3, shown as the whole number 93, which scores no
		// hemodynamic points.
		tension("120", "80");
		assertEquals("Presión arterial media: 93", ShadowToast.getTextOfLatestToast());
		assertEquals("93", lee(R.id.respondemedia));
		assertEquals("Puntos por hemodinámica=0", lee(R.id.puntosactual));

		// An empty diastolic value gives no mean, so the earlier 93 must stay.
		tension("60", "");
		assertEquals("93", lee(R.id.respondemedia));

		// (100 + 2*55)/3 es 70 justo: la hipotensión empieza por debajo.
		tension("100", "55");
		assertEquals("70", lee(R.id.respondemedia));
		assertEquals("Puntos por hemodinámica=0", lee(R.id.puntosactual));
	}

	@Test
	public void glasgowDevuelveLaSumaDeLasRespuestas() {
		pulsa(R.id.botonGCS);
		Gcs gcs = abierta(inicio, Gcs.class).get();
		((Spinner) gcs.findViewById(R.id.abreOjos)).setSelection(1);
		((Spinner) gcs.findViewById(R.id.respuestaVerbal)).setSelection(4);
		((Spinner) gcs.findViewById(R.id.respuestaMotora)).setSelection(0);
		pulsa(gcs, R.id.volverCGS);
		vuelve(gcs);
		assertEquals("10", lee(R.id.respondegcs));
		assertEquals("Puntos por Glasgow=2", lee(R.id.puntosactual));
	}

	@Test
	public void drogasPideAjustesYLuegoDevuelveElRitmoYRecuerdaElPeso() {
		escribe(R.id.respondemedia, "65");
		pulsa(R.id.botonDopa);
		ActivityController<Drogas> drogas = abierta(inicio, Drogas.class);
		assertEquals("Perfusión de dopamina", lee(drogas.get(), R.id.titulo));
		// No concentrations are stored yet, so the screen shows its no-valid-infusion notice and
		// hides its return button.
		assertEquals(View.VISIBLE, drogas.get().findViewById(R.id.noperfusionesvalidas).getVisibility());
		assertEquals(View.GONE, drogas.get().findViewById(R.id.botonvolver).getVisibility());

		pulsa(drogas.get(), R.id.botonAjustes);
		ActivityController<Ajustes> ajustes = abierta(drogas.get(), Ajustes.class);
		escribe(ajustes.get(), R.id.mgdopa, "200");
		escribe(ajustes.get(), R.id.mldopa, "50");
		escribe(ajustes.get(), R.id.mgnora, "8");
		escribe(ajustes.get(), R.id.mlnora, "100");
		// Drogas is stopped before Ajustes is destroyed and resumed after it, so the next checks
		// show that it reloads the settings when it comes back.
		drogas.pause().stop();
		ajustes.pause().stop().destroy();
		drogas.restart().resume();
		assertEquals(View.GONE, drogas.get().findViewById(R.id.noperfusionesvalidas).getVisibility());
		assertEquals("200", lee(drogas.get(), R.id.datomgdopa));

		escribe(drogas.get(), R.id.respondepeso, "70");
		escribe(drogas.get(), R.id.respondevelocidad, "10");
		pulsa(drogas.get(), R.id.botonvolver);
		vuelve(drogas.get());
		// 200 mg en 50 ml a 10 ml/h en 70 kg: 9,5238 mcg/kg/min
		assertEquals("9.52", lee(R.id.respondedopamina));
		// 9.52 is above 5, which with a mean of 65 gives 3 points, the same band FichaSofaTest
		// checks.
		assertEquals("Puntos por hemodinámica=3", lee(R.id.puntosactual));

		pulsa(R.id.botonNora);
		drogas = abierta(inicio, Drogas.class);
		assertEquals("Perfusión de noradrenalina", lee(drogas.get(), R.id.titulo));
		// The weight typed for dopamine comes back, formatted as a double, when the noradrenaline
		// screen opens.
		assertEquals("70.0", lee(drogas.get(), R.id.respondepeso));
		escribe(drogas.get(), R.id.respondevelocidad, "3");
		pulsa(drogas.get(), R.id.botonvolver);
		vuelve(drogas.get());
		// 8 mg in 100 ml is 80 mcg/ml; 3 ml/h is 240 mcg/h or 4 mcg/min, and 4/70 is 0.057, shown
		// as 0.06. Setting one drug leaves the other's rate as it was.
		assertEquals("0.06", lee(R.id.respondenoradrenalina));
		assertEquals("9.52", lee(R.id.respondedopamina));

		// Un ritmo escrito a mano se queda al volver de otra pantalla.
		escribe(R.id.respondedopamina, "3");
		pulsa(R.id.botonTension);
		vuelve(abierta(inicio, Tension.class).get());
		assertEquals("3", lee(R.id.respondedopamina));

		// Sin un peso que sea un número no hay ritmo, y el campo se queda como estaba.
		for (String peso : new String[] {"", "."}) {
			pulsa(R.id.botonDopa);
			drogas = abierta(inicio, Drogas.class);
			escribe(drogas.get(), R.id.respondepeso, peso);
			escribe(drogas.get(), R.id.respondevelocidad, "10");
			pulsa(drogas.get(), R.id.botonvolver);
			vuelve(drogas.get());
			assertEquals("3", lee(R.id.respondedopamina));
		}
	}

	@Test
	public void ajustesGuardaLosCuatroValoresYConUnoVacioNada() {
		shadowOf(inicio).clickMenuItem(R.id.ajustes);
		ActivityController<Ajustes> ajustes = abierta(inicio, Ajustes.class);
		escribe(ajustes.get(), R.id.mgdopa, "200");
		escribe(ajustes.get(), R.id.mldopa, "50");
		escribe(ajustes.get(), R.id.mgnora, "8");
		escribe(ajustes.get(), R.id.mlnora, "100");
		ajustes.pause().stop().destroy();

		shadowOf(inicio).clickMenuItem(R.id.ajustes);
		ajustes = abierta(inicio, Ajustes.class);
		assertEquals("200", lee(ajustes.get(), R.id.mgdopa));
		assertEquals("100", lee(ajustes.get(), R.id.mlnora));
		// With mlnora left empty none of the four values is saved, so the stored mgdopa stays 200
		// rather than 400.
		escribe(ajustes.get(), R.id.mgdopa, "400");
		escribe(ajustes.get(), R.id.mlnora, "");
		ajustes.pause().stop().destroy();
		assertEquals(200, PreferenceManager.getDefaultSharedPreferences(inicio).getInt("mgdopa", 0));
	}

	@Test
	public void acercadeMuestraTituloVersionYTexto() {
		shadowOf(inicio).clickMenuItem(R.id.about);
		Acercade acercade = abierta(inicio, Acercade.class).get();
		assertEquals("Calculadora SOFA v1.1 " + inicio.getString(R.string.acercadeexpl),
				lee(acercade, R.id.TextView01));
	}
}
