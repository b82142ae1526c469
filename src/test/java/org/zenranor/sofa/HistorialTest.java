/*
 * Saves SOFA records from Inicio, opens the history screen Sofa by tapping the panel, and checks
 * its list, search filter, detail view and confirmed deletion, plus the upgrade of an old
 * database. Records are written through Inicio's buttons and counted straight from the DBSofa
 * table with filas(). The list is read through its adapter. It is filled by a search on another
 * thread, so lista polls until the rows match before asserting. Each step that changes the data
 * runs the main looper afterwards.
 */
package org.zenranor.sofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistorialTest extends Usuario {

	/** Guarda con el botón de registro nuevo un registro de 7 puntos, o de 6 con Glasgow 15. */
	private void guarda(String identidad, String fecha, String glasgow) {
		escribe(R.id.respondeidentidad, identidad);
		escribe(R.id.respondefecha, fecha);
		rellenaSofa();
		// Glasgow 14 scores 1 point and 15 scores 0, so the saved total is 7 or 6 and the rows can
		// be told apart.
		escribe(R.id.respondegcs, glasgow);
		pulsa(R.id.botonnuevo);
	}

	/** Abre el historial tocando el panel con la identidad escrita. */
	private Sofa abreHistorial(String identidad) {
		escribe(R.id.respondeidentidad, identidad);
		pulsa(R.id.panel);
		return abierta(inicio, Sofa.class).get();
	}

	/** Espera a que la búsqueda, que corre en su hilo, deje en la lista las filas dadas. */
	private static ListView lista(Sofa sofa, String... filas) throws InterruptedException {
		ListView lista = sofa.findViewById(R.id.listview);
		// Up to 500 tries of 10 ms, about 5 s, running the main looper each time so that results
		// posted from the search thread get delivered; if the rows never match, the final assert
		// shows the rows that were seen.
		for (int intento = 0; intento < 500 && !Arrays.equals(filas, filas(lista)); intento++) {
			Thread.sleep(10);
			espera();
		}
		assertEquals(Arrays.asList(filas), Arrays.asList(filas(lista)));
		return lista;
	}

	/** Cada fila como se ve: total, fecha e identidad. */
	private static String[] filas(ListView lista) {
		// An adapter not yet set counts as an empty list.
		int n = lista.getAdapter() == null ? 0 : lista.getAdapter().getCount();
		String[] filas = new String[n];
		for (int i = 0; i < n; i++) {
			// Rows are built through the adapter with no recycled view, so every row is read
			// whatever is laid out on screen.
			View fila = lista.getAdapter().getView(i, null, lista);
			filas[i] = ((TextView) fila.findViewById(R.id.LiSofa)).getText() + " "
					+ ((TextView) fila.findViewById(R.id.LiFecha)).getText() + " "
					+ ((TextView) fila.findViewById(R.id.LiIdentidad)).getText();
		}
		return filas;
	}

	@Test
	public void elPanelGuardaUnaSolaVezYSoloConIdentidad() {
		escribe(R.id.respondefecha, "5/3/2026");
		rellenaSofa();
		pulsa(R.id.panel);
		// Without an identity the panel saves nothing.
		assertEquals(0, filas());
		Sofa sofa = abreHistorial("1111");
		assertEquals(1, filas());
		// After the save the history intent carries grabado as true, and a second tap must not add
		// another row.
		assertTrue(sofa.getIntent().getBooleanExtra("grabado", false));
		pulsa(R.id.panel);
		assertEquals(1, filas());

		// Volver de Glasgow no hace olvidar que ya se grabó.
		pulsa(R.id.botonGCS);
		Gcs gcs = abierta(inicio, Gcs.class).get();
		pulsa(gcs, R.id.volverCGS);
		vuelve(gcs);
		// The same holds after Inicio is paused and resumed by a round trip through Glasgow.
		pulsa(R.id.panel);
		assertEquals(1, filas());
	}

	@Test
	public void elHistorialMuestraLoMasNuevoPrimeroFiltraYVuelve() throws Exception {
		guarda("1111", "1/3/2026", "14");
		guarda("1111", "2026-03-05", "15");
		guarda("2222", "3/3/2026", "14");
		Sofa sofa = abreHistorial("1111");
		assertEquals("1111", lee(sofa, R.id.busqueda));
		// The search starts with the identity typed in Inicio, rows come newest date first, and
		// the date typed in SQL form shows as 5/3/2026.
		lista(sofa, "6 5/3/2026 Id: 1111", "7 1/3/2026 Id: 1111");
		escribe(sofa, R.id.busqueda, "22");
		// Typing 22 narrows the list to the 2222 record; an empty search lists every record, again
		// by date.
		lista(sofa, "7 3/3/2026 Id: 2222");
		escribe(sofa, R.id.busqueda, "");
		lista(sofa, "6 5/3/2026 Id: 1111", "7 3/3/2026 Id: 2222", "7 1/3/2026 Id: 1111");

		sofa.onBackPressed();
		assertTrue(sofa.isFinishing());
		// Back finishes with RESULT_OK, and after vuelve the identity is still in Inicio.
		assertEquals(Activity.RESULT_OK, shadowOf(sofa).getResultCode());
		vuelve(sofa);
		assertEquals("1111", lee(R.id.respondeidentidad));
	}

	@Test
	public void tocarUnaFilaMuestraSusPuntosEnDetalles() throws Exception {
		guarda("1111", "1/3/2026", "14");
		guarda("1111", "2/3/2026", "15");
		Sofa sofa = abreHistorial("1111");
		// Position 1 is the older 7-point record, whose six component points are then checked in
		// Detalles.
		shadowOf(lista(sofa, "6 2/3/2026 Id: 1111", "7 1/3/2026 Id: 1111")).performItemClick(1);
		Detalles detalles = abierta(sofa, Detalles.class).get();
		assertEquals("2", lee(detalles, R.id.resultadoOxigenacion));
		assertEquals("1", lee(detalles, R.id.resultadoPlaquetas));
		assertEquals("0", lee(detalles, R.id.resultadoBilirrubina));
		assertEquals("1", lee(detalles, R.id.resultadoHemodinamica));
		assertEquals("1", lee(detalles, R.id.resultadoGcs));
		assertEquals("2", lee(detalles, R.id.resultadoRenal));
		assertEquals("7", lee(detalles, R.id.resultadoSofa));
		assertEquals(View.GONE, detalles.findViewById(R.id.filacTMS).getVisibility());
	}

	@Test
	public void laPulsacionLargaBorraLaFilaBuscadaSoloSiSeConfirma() throws Exception {
		guarda("1111", "1/3/2026", "14");
		guarda("1111", "2/3/2026", "15");
		guarda("2222", "3/3/2026", "14");
		Sofa sofa = abreHistorial("1111");
		ListView lista = lista(sofa, "6 2/3/2026 Id: 1111", "7 1/3/2026 Id: 1111");

		// Answering no keeps all three rows in the table and leaves the list unchanged.
		borra(lista, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, filas());
		lista(sofa, "6 2/3/2026 Id: 1111", "7 1/3/2026 Id: 1111");

		// Answering yes deletes the row at position 0, the 2/3 record, and the list refreshes
		// without it.
		borra(lista, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, filas());
		lista(sofa, "7 1/3/2026 Id: 1111");

		escribe(sofa, R.id.busqueda, "2222");
		lista(sofa, "7 3/3/2026 Id: 2222");
		// Deleting the only 2222 row empties the filtered list while the 1111 row remains.
		borra(lista, DialogInterface.BUTTON_POSITIVE);
		lista(sofa);
		escribe(sofa, R.id.busqueda, "1111");
		lista(sofa, "7 1/3/2026 Id: 1111");
	}

	@Test
	public void conNombresLaFilaTocadaOBorradaEsLaQueSeVe() throws Exception {
		guarda("Mariana", "2/3/2026", "15");
		guarda("Ana", "1/3/2026", "14");
		// The search Ana also lists Mariana, newer and so first; tapping and deleting position 0
		// must act on Mariana's 6-point record, not on the record whose identity is exactly Ana.
		Sofa sofa = abreHistorial("Ana");
		ListView lista = lista(sofa, "6 2/3/2026 Id: Mariana", "7 1/3/2026 Id: Ana");
		shadowOf(lista).performItemClick(0);
		assertEquals("6", lee(abierta(sofa, Detalles.class).get(), R.id.resultadoSofa));
		borra(lista, DialogInterface.BUTTON_POSITIVE);
		lista(sofa, "7 1/3/2026 Id: Ana");
	}

	/** Pulsación larga en la primera fila y la respuesta dada a la pregunta. */
	private static void borra(ListView lista, int boton) {
		// Calls the long-click listener directly for position 0 with id 0, then presses the given
		// button of the dialog it opens.
		lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(0, null, lista), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
		espera();
	}

	@Test
	public void unaTablaDeLaVersion1SeAmpliaAlAbrirla() {
		// Builds a version-1 DBSofa by hand with only four columns; opening it through
		// SofaSQLiteHelper at version 2 must add Puntosporrenal and raise the version.
		inicio.getDatabasePath("DBSofa").getParentFile().mkdirs();
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(inicio.getDatabasePath("DBSofa"), null);
		v1.execSQL("CREATE TABLE Sofa (Codigo INTEGER PRIMARY KEY AUTOINCREMENT, Identidad TEXT, "
				+ "Fecha INTEGER, Sofa INTEGER)");
		v1.setVersion(1);
		v1.close();

		SQLiteDatabase db = new SofaSQLiteHelper(inicio, "DBSofa", null, 2).getWritableDatabase();
		ContentValues fila = new ContentValues();
		// Lower-case keys work because SQLite matches column names without regard to case.
		fila.put("identidad", "1111");
		fila.put("puntosporrenal", 3);
		db.insert("Sofa", null, fila);
		Cursor c = db.rawQuery("SELECT Puntosporrenal FROM Sofa", null);
		assertTrue(c.moveToFirst());
		assertEquals(3, c.getInt(0));
		assertEquals(2, db.getVersion());
		c.close();
		db.close();
	}
}
