package org.zenranor.sofa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Abre Inicio como lo abre el usuario y le da sus manos: escribir, pulsar, leer la pantalla y
 * volver de las pantallas que abre.
 */
abstract class Usuario {
	ActivityController<Inicio> control;
	Inicio inicio;

	@Before
	public void abreInicio() {
		control = Robolectric.buildActivity(Inicio.class).setup();
		inicio = control.get();
		espera();
	}

	// El temporizador de PaginaPrincipal escribe a los 5 s; se para para que no llegue a otra prueba.
	@After
	public void paraElTemporizador() {
		Fragment principal = inicio.getFragmentManager().findFragmentByTag(Inicio.PRINCIPAL);
		if (principal != null) {
			((Thread) ((PaginaPrincipal) principal).borrapuntos).interrupt();
		}
	}

	static void espera() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void escribe(Activity pantalla, int id, String texto) {
		((EditText) pantalla.findViewById(id)).setText(texto);
		espera();
	}

	static void pulsa(Activity pantalla, int id) {
		pantalla.findViewById(id).performClick();
		espera();
	}

	static String lee(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	void escribe(int id, String texto) {
		escribe(inicio, id, texto);
	}

	void pulsa(int id) {
		pulsa(inicio, id);
	}

	String lee(int id) {
		return lee(inicio, id);
	}

	/** Un registro completo que suma 2+1+0+1+1+2 = 7. */
	void rellenaSofa() {
		escribe(R.id.respondefio2, "40");
		escribe(R.id.respondepo2, "80");
		escribe(R.id.respondeplaquetas, "120000");
		escribe(R.id.respondebilirrubina, "1.0");
		escribe(R.id.respondemedia, "65");
		escribe(R.id.respondegcs, "14");
		escribe(R.id.respondecreatinina, "2.5");
		escribe(R.id.respondediuresis, "1000");
	}

	/** La pantalla que origen acaba de abrir, creada con su intent. */
	static <T extends Activity> ActivityController<T> abierta(Activity origen, Class<T> clase) {
		Intent intent = shadowOf(origen).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup();
	}

	/** Vuelve a Inicio desde la pantalla que abrió, con el resultado que esta dejó. */
	void vuelve(Activity hija) {
		control.pause().stop();
		shadowOf(inicio).receiveResult(hija.getIntent(), shadowOf(hija).getResultCode(),
				shadowOf(hija).getResultIntent());
		control.restart().resume();
		espera();
	}

	long filas() {
		SQLiteDatabase db = new SofaSQLiteHelper(inicio, "DBSofa", null, 2).getReadableDatabase();
		long filas = DatabaseUtils.queryNumEntries(db, "Sofa");
		db.close();
		return filas;
	}
}
